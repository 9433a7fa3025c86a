/*
 * Draws the same fade-in avatar as AvatarImageView, but both constructors set the software layer
 * and no background colour is applied. setImage replaces the BitmapDrawable only for a null URL or
 * for a new URL with its query stripped, and a non-null URL starts a 200 ms Scroller run whose x,
 * from 0 to 255, computeScroll uses as the alpha. Clearing with a null bitmap leaves any running
 * fade going, which is why computeScroll checks avatarDrawable for null.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.ImageUtil;

/**
 * 头像图片的显示处理（不设置背景色）
 *
 */
public class AvatarPhotoView extends ImageView {

    private boolean clipCircle = true;
    private Scroller scroller;

    private Rect bounds = new Rect();
    private BitmapDrawable avatarDrawable;
    private String currentUrl;
    
    public AvatarPhotoView(Context context) {
        // Delegates so that the Scroller and layer type are also set up on this path.
        this(context, null);
    }

    public AvatarPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creates the scroller and sets the software layer. No background colour is set here.
        scroller = new Scroller(context, new LinearInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 显示默认头像
     */
    public void showPlaceholder() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.debug_avatar);
        setImage(bitmap, null);
    }

    /**
     * 设置要呈现的图片
     *
     * @param bitmap bitmap
     * @param url url地址
     */
    public void setImage(Bitmap bitmap, String url) {
        if (bitmap == null) {
            // A fade already in progress keeps running; onDraw then draws only getDrawable() until
            // it stops.
            avatarDrawable = null;
            currentUrl = null;
        } else {
            if (url != null && url.contains("?")) {
                // Strips the query, so the same path with different parameters is treated as
                // already shown.
                url = url.substring(0, url.indexOf("?"));
            }

            /* 不是同一张图片时才更新 */
            if (url == null || !url.equals(currentUrl)) {
                currentUrl = url;
                avatarDrawable = new BitmapDrawable(getResources(), clipCircle ? ImageUtil.toRoundBitmap(bitmap)
                        : bitmap);
                // 有URL时以渐显动画显示
                if (url != null) {
                    // Starts x at 0 and moves it by 255 over 200 ms with the LinearInterpolator,
                    // giving alpha 0 to 255.
                    scroller.startScroll(0, 0, 255, 255, 200);
                }
                postInvalidate();
            }
        }
    }

    /**
     * 显示默认图片
     */
    public void showFallback() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default_fallback);
        setImage(bitmap, null);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Needed because setImage(null) can clear the drawable while the fade is still
            // running.
            if (avatarDrawable != null) {
                avatarDrawable.setAlpha(scroller.getCurrX());
            }
            postInvalidate();
        } else if (avatarDrawable != null) {
            // Once the scroller has finished, the drawable is held at full opacity.
            avatarDrawable.setAlpha(255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());

        // 没有头像或渐显动画进行中时，先绘制原有的图片
        if (avatarDrawable == null || scroller.computeScrollOffset()) {
            // The existing drawable, if any, shows through until the fade-in ends.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }

        if (avatarDrawable != null) {
            avatarDrawable.setBounds(bounds);
            avatarDrawable.draw(canvas);
        }
    }

    /**
     * Affects only the next setImage that builds a drawable; the current drawable is kept, and an
     * unchanged URL will not rebuild it.
     */
    public void setClipCircle(boolean circle) {
        clipCircle = circle;
        postInvalidate();
    }
}
