/*
 * Supplies one zoomable PhotoView per page of the full-image pager, sized to fill the container.
 * Each page starts dimmed and shows either a bitmap decoded from the disk cache or a placeholder.
 * It then asks UniversalImageManager to load the page's url, with two listeners bound to that
 * position. The cache lookup uses imagePaths while the load uses imageInfos, so both lists must
 * share the same indexing; the page count comes from imageInfos. The listeners read imageInfos,
 * activity and imageManager directly, which is why those fields are package-private.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.UniversalImageManager;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@SuppressWarnings("deprecation")
class SamplePagerAdapter extends PagerAdapter {

    /**
     * Alpha out of 255 applied while loading. The loading listener puts it back to 255 when the
     * load completes, fails or is cancelled.
     */
    private static final int LOADING_ALPHA = 100;

    List<FullImageActivity.ImageInfo> imageInfos = null;
    Activity activity = null;
    UniversalImageManager imageManager;
    private DisplayImageOptions displayOptions;
    private List<String> imagePaths;
    private int position;

    public SamplePagerAdapter(Activity activity, List<FullImageActivity.ImageInfo> imageInfos, List<String> imagePaths) {
        this.activity = activity;
        this.imageInfos = imageInfos;
        imageManager = UniversalImageManager.getInstance(this.activity);
        this.imagePaths = imagePaths;
        // Copies the manager's default display options and changes only the image shown when
        // loading fails.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cloneFrom(imageManager.getDefaultDisplayOptions())
                .showImageOnFail(R.drawable.image_default)
                .build();
    }

    @Override
    public int getCount() {
        return imageInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view itself is the page key: isViewFromObject compares it by identity and
        // destroyItem removes it.
        return createImageView(container, position);
    }

    public View createImageView(final ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        ImageLoadingListener listener = new SamplePagerAdapter$FullImageLoadingListener(this, position, photoView);
        ImageLoadingProgressListener loadingProgressListener = new SamplePagerAdapter$FullImageLoadingProgressListener(this, position);
        photoView.setOnViewTapListener(new SamplePagerAdapter$FinishOnTapListener(this));
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                photoView.setImageAlpha(LOADING_ALPHA);
            } else {
                photoView.setAlpha(LOADING_ALPHA);
            }

            // The cached file is decoded synchronously, so a previously seen image appears
            // immediately, before the loader replaces it.
            File cacheFile = imageManager.getDiskCacheFile(imagePaths.get(position));
            if (null != cacheFile) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
            } else {
                photoView.setImageResource(R.drawable.image_default);
            }
            imageManager.displayImageWithProgress(imageInfos.get(position).url, photoView, displayOptions, listener, loadingProgressListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
