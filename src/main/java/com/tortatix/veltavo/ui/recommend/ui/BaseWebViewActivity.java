/*
 * Gives screens that show web content a shared way to download their images in the background,
 * open an image in a full-screen viewer, open web pages and hand archive links to another app. The
 * navigationPending flag is set before each launch so a second tap cannot open a second screen,
 * and onResume clears it on return. Loaded images are tracked as a set of indexes filled by the
 * listener; onResume compares its size with imageUrls and restarts loading when some are missing.
 * onCreate must run first, since every image call goes through the imageManager it obtains.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.UniversalImageManager;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.fullimage.FullImageActivity;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.HtmlUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

public abstract class BaseWebViewActivity extends NetRequestWarpActivity {


    /**
     * The request code onActivityResult checks, to resume image loading after the full-image
     * viewer returns.
     */
    protected static final int REQUEST_FULL_IMAGE = 0x4;
    protected static final int FLAG_OPTION = 0x8;
    protected static final int REQUEST_OPEN_URL = 4;
    private static final String[] ARCHIVE_EXTENSIONS = { "zip", "rar" };
    protected static final String SMILEY_IMAGE_PATH = "static/image/smiley";
    protected static final int TYPE_IMAGE = 2;
    protected static final int MAX_IMAGE_COUNT = 10;
    protected static final int TYPE_VIDEO = 1;
    /**
     * Set true just before a launch or the offline dialog; cleared in onResume and when that
     * dialog is cancelled.
     */
    protected boolean navigationPending;
    public UniversalImageManager imageManager;
    public boolean loadFinished;
    /**
     * Index-aligned with thumbnailUrls: image i is loaded with thumbnail i, so thumbnailUrls must
     * be at least as long.
     */
    public List<String> imageUrls;
    public List<String> thumbnailUrls;
    public List<String> fullImageUrls;
    /**
     * Indexes reported loaded by ImageLoadingListener; a set, so a repeated report for one index
     * counts once.
     */
    protected HashSet<Integer> loadedImageIndexes = new HashSet<Integer>();


    /**
     * ACTION_VIEW lets whichever installed app handles the url open it; if none can, startActivity
     * throws and the user sees a toast instead of a crash.
     */
    private void openFile(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(CommonUtil.addHttpPrefix(url)));
        try{
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            toast(getString(R.string.no_app));
        }
    }


    /**
     * Static, so it reaches the activity only through its explicit field, and forwards each
     * progress report to markImageLoaded.
     */
    public static class ImageLoadingListener extends UniversalImageManager.SimpleImageLoadingListener {
        final BaseWebViewActivity activity;


        public ImageLoadingListener(BaseWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void reportProgress(String imageUrl, int index) {
            activity.markImageLoaded(index, imageUrl);
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            LogUtils.error("BaseWebViewActivity", "load [url]:" + imageUri + "[/url] fail , [cause]:" + failReason.getCause());
        }

    }

    protected void markImageLoaded(int index, String url) {
        LogUtils.debug("BaseWebViewActivity", "test updateImg");
        loadedImageIndexes.add(index);
    }

    public void loadImages(final Context context) {
        downloadImages(context, imageUrls, thumbnailUrls);
    }

    /**
     * Starts one thread per image, each passing its own index so completion is recorded per image.
     * For three urls, threads 0, 1 and 2 load imageUrls.get(i) with thumbnailUrls.get(i). A null
     * imageUrls does nothing.
     */
    protected void downloadImages(final Context context, List<String> imageUrls, final List<String> thumbnailUrls) {

        if (imageUrls != null) {
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                final int finalI = i;
                final List<String> finalImageUrls = imageUrls;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        imageManager.loadImageWithCache(context, finalImageUrls.get(finalI), thumbnailUrls.get(finalI), finalI, new ImageLoadingListener(BaseWebViewActivity.this));
                    }
                }.start();
            }
        }
    }

    /**
     * Offline, this only shows a toast and returns without touching navigationPending. Online, the
     * viewer gets fullImages as its first list and either fullImages again or thumbnails as its
     * second, depending on CommonUtil.shouldLoadPicture.
     */
    public void showFullImage(final String originalUrl, int index, List<String> fullImages, List<String> thumbnails) {
        if (!NetworkUtil.getInstance(this).isNetworkAvailable()) {
            toast(R.string.input_network_error);
            return;
        }
        int imageIndex = HtmlUtils.parseImageIndex(originalUrl, index);
        if (!navigationPending) {
            navigationPending = true;
            startActivityForResult(
                    FullImageActivity.createIntent(this,
                            imageIndex,
                            fullImages,
                            CommonUtil.shouldLoadPicture(this) ? fullImages : thumbnails),
                    REQUEST_FULL_IMAGE);
        }
    }

    /**
     * Online, the page opens at once with no navigationPending check; offline, the guard is taken
     * and a dialog asks before opening.
     */
    public void openWebPage(String url) {
        if (NetworkUtil.getInstance(this).isNetworkAvailable()) {
            Intent intent = CustomWebViewActivity.createIntent(this, url, true);
            startActivity(intent);
        } else if (!navigationPending) {
            navigationPending = true;
            showOpenDialog(url);
        }
    }

    protected void showOpenDialog(final String url) {
        CustomDialog dialog = new CustomDialog$Builder(this)
                .setTitle(getString(R.string.dialog_title_hint))
                .setMessage(getString(R.string.open_web_page_hint))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(CustomWebViewActivity.createIntent(BaseWebViewActivity.this, url, true));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling opens no new screen, so onResume will not run to clear the
                        // guard; it must be released here.
                        navigationPending = false;
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public void openUrl(String url) {
        // Unlike openWebPage, this takes the guard on every path, online or not.
        if (!navigationPending) {
            navigationPending = true;
            // archives are handed to an external app instead of the web view
            if (Arrays.asList(ARCHIVE_EXTENSIONS).contains(CommonUtil.getFileExtension(url)))
                openFile(url);
            else {
                Intent i = CustomWebViewActivity.createIntent(this, url);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FULL_IMAGE) {
            imageManager.resumeLoading();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageManager = UniversalImageManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageManager.stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationPending = false;

        // With 5 urls and indexes 0, 1 and 3 recorded, 3 < 5, so loadImages restarts all five
        // downloads, not just the two missing ones.
        if (imageUrls != null && thumbnailUrls != null && loadedImageIndexes != null
                && loadedImageIndexes.size() < imageUrls.size()) {
            loadImages(this);

        }
    }


}
