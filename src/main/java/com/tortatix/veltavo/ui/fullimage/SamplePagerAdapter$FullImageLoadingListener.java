/*
 * Receives the image loader's callbacks for one pager page and writes the outcome back into the
 * adapter's ImageInfo at that index. When a load starts for an image that is neither marked
 * downloaded nor cached, it reports 1 of 100 to the activity. On completion it records the
 * disk-cache path, marks the entry downloaded, stores the bitmap, reports 100 of 100 and fades in
 * first-time images. Completion, failure and cancellation all restore the full opacity that
 * createImageView lowered. Failure also passes the activity a message chosen by getErrorMessage.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tortatix.veltavo.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

class SamplePagerAdapter$FullImageLoadingListener
        implements ImageLoadingListener {

    final SamplePagerAdapter adapter;

    /**
     * Index into adapter.imageInfos, also passed to the activity as the page number; it is fixed
     * at construction.
     */
    int position;

    private PhotoView photoView;

    SamplePagerAdapter$FullImageLoadingListener(SamplePagerAdapter adapter, int position, PhotoView photoView) {
        this.adapter = adapter;
        this.position = position;
        this.photoView = photoView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Images already shown once, or served from the cache, skip the initial progress report.
        if (!((FullImageActivity.ImageInfo) adapter.imageInfos.get(position)).isDownloaded
                && !adapter.imageManager.isCached(imageUri)) {
            ((FullImageActivity) adapter.activity).updateProgress(position, false,
                    1, 100);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File cacheFile = adapter.imageManager.getDiskCacheFile(imageUri);

        // If a cache file already exists on disk, its absolute path is stored in the title field
        // at once. Otherwise CacheBitmapThread writes the bitmap on another thread and records the
        // path there.
        if (null != cacheFile && cacheFile.exists()) {
            adapter.imageInfos.get(position).title = cacheFile.getAbsolutePath();
        } else {
            // cache the bitmap off the UI thread and record its file path
            new SamplePagerAdapter$FullImageLoadingListener$CacheBitmapThread(this, imageUri, loadedImage).start();
        }
        // Read before the flag is overwritten, so the fade-in below runs only for images that were
        // not yet downloaded.
        boolean isDownloaded = adapter.imageInfos.get(position).isDownloaded;
        adapter.imageInfos.get(position).isDownloaded = true;
        adapter.imageInfos.get(position).bitmap = loadedImage;
        // setImageAlpha exists from API 16; older versions use the deprecated
        // ImageView.setAlpha(int). Both use the 0–255 scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            photoView.setImageAlpha(255);
        } else {
            photoView.setAlpha(255);
        }
        ((FullImageActivity) adapter.activity).updateProgress(position, true, 100, 100);
        if (!isDownloaded) {
            FadeInBitmapDisplayer.animate(view, 500);
        }

        LogUtils.d("Adapter", "[s][" + imageUri + "] completed");
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        LogUtils.log("Adapter", "[s]" + imageUri + "[cause]" + failReason.getType());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            photoView.setImageAlpha(255);
        } else {
            photoView.setAlpha(255);
        }
        ((FullImageActivity) adapter.activity).showLoadFailure(imageUri, getErrorMessage(failReason));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            photoView.setImageAlpha(255);
        } else {
            photoView.setAlpha(255);
        }
    }

    private String getErrorMessage(FailReason failReason) {
        String message = null;

        // A missing network connection takes priority over the specific failure type, so a dropped
        // connection always shows the network-error text.
        if (!NetworkUtil.getInstance(adapter.activity).isNetworkAvailable()) {
            message = adapter.activity.getString(R.string.item_net_work_error);
        } else {
            // The labelled break leaves the switch exactly as a plain break would. The default
            // branch covers UNKNOWN and any other failure type.
            from:
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = adapter.activity.getString(R.string.msg_fail_to_downloadimg);
                    break from;
                case DECODING_ERROR:
                    message = adapter.activity.getString(R.string.msg_fail_to_decodeimg);
                    break from;
                case NETWORK_DENIED:
                    message = adapter.activity.getString(R.string.msg_fail_to_network);
                    break from;
                case OUT_OF_MEMORY:
                    message = adapter.activity.getString(R.string.msg_fail_to_outofmemory);
                    break from;
                default:
                    message = adapter.activity.getString(R.string.msg_fail_to_unknow);
                    break from;
            }

        }

        return message;
    }

}
