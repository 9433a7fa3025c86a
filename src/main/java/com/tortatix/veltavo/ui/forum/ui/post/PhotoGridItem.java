/*
 * Shows one photo cell with an image and a check mark, and sends taps on both to the hosting
 * context. The owning adapter sets the bitmap, placeholder and checked state through the setters,
 * and it reads tags from the exposed image views.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortatix.veltavo.R;

/**
 * One cell of PhotoActivity's grid: the picture and its check mark. Clicks on either go to the
 * hosting activity's onClick, which reads the "image_n" / "select_n" tags AlbumPicAdapter sets.
 * When selectable (single pick for an avatar) a tap picks at once, so no check mark is shown.
 */
public class PhotoGridItem extends FrameLayout {
    private ImageView mImageView;
    private ImageView mSelect;

    public PhotoGridItem(Context context, boolean selectable) {
        super(context);
        View.inflate(context, R.layout.list_album_photo_item, this);
        mImageView = (ImageView) findViewById(R.id.photo_img_view);
        mSelect = (ImageView) findViewById(R.id.photo_select);
        // In single-pick mode (selectable true) the check mark is hidden.
        mSelect.setVisibility(selectable ? View.GONE : View.VISIBLE);
        // Clicks are wired only when the context implements OnClickListener; otherwise taps on the
        // cell do nothing.
        if (context instanceof View.OnClickListener) {
            mImageView.setOnClickListener((View.OnClickListener) context);
            mSelect.setOnClickListener((View.OnClickListener) context);
        }
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public ImageView getmSelect() {
        return mSelect;
    }

    public void setImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void clearImage() {
        // Puts back the default picture so a recycled cell does not show the previous photo while
        // loading.
        mImageView.setImageResource(R.drawable.image_photo_default);
    }

    public void setChecked(boolean checked) {
        // Only the selected state changes. The check mark's drawable states decide how checked
        // looks.
        mSelect.setSelected(checked);
    }
}
