/*
 * Shows a list of image URLs as swipeable full-screen pages, starting at a given index or at a
 * given URL. One ImageInfo per URL holds each page's download state, its bitmap and its title. The
 * download flag decides whether the save button or the progress bar shows for the current page.
 * updateProgress and showLoadFailure update the UI only for the page on screen; a failure on
 * another page is kept and shown once when that page is selected. Saving writes the page's bitmap
 * as a JPEG to the picture folder and has the media scanner add it to the gallery.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.Constants;
import com.tortatix.veltavo.common.UniversalImageManager;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FullImageActivity extends NetRequestWarpActivity {

    private static final String TAG = "FullImageActivity";

    private static final String IMAGE_ARRAY_KEY = "image_array";
    private static final String THUMB_ARRAY_KEY = "thumb_image_array";
    private static final String URL_KEY = "url";
    private static final String POSITION_KEY = "position";
    private static final String LOCKED_KEY = "isLocked";

    /**
     * isDownloaded decides whether the save button or the progress bar shows; title gives the
     * saved file's name.
     */
    public static class ImageInfo {
        String url;
        boolean isDownloaded;
        Bitmap bitmap;
        String title;
    }

    /**
     * Opens at a page index; createIntentForUrl instead opens at the page whose URL equals the one
     * given.
     */
    public static Intent createIntent(Context context, int index, List<String> images, List<String> thumbUrls) {
        Intent intent = new Intent(context, FullImageActivity.class);
        intent.putExtra(POSITION_KEY, index);
        intent.putStringArrayListExtra(IMAGE_ARRAY_KEY, (ArrayList<String>) images);
        intent.putStringArrayListExtra(THUMB_ARRAY_KEY, (ArrayList<String>) thumbUrls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createIntentForUrl(Context context, String currentUrl, List<String> images, List<String> thumbUrls) {
        Intent intent = new Intent(context, FullImageActivity.class);
        intent.putExtra(URL_KEY, currentUrl);
        intent.putStringArrayListExtra(IMAGE_ARRAY_KEY, (ArrayList<String>) images);
        intent.putStringArrayListExtra(THUMB_ARRAY_KEY, (ArrayList<String>) thumbUrls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    List<String> imageUrls = null;
    private List<String> thumbUrls = null;
    List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
    SamplePagerAdapter pagerAdapter;

    String currentUrl = null;

    private HackyViewPager viewPager = null;
    int currentIndex = 0;
    TextView indexText = null;

    ImageView saveButton = null;
    ProgressBar progressBar = null;
    
    /**
     * Both are keyed by page index. Only the first message for an index is kept, and a true flag
     * means that message has not been shown yet.
     */
    SparseArray<String> failedMessages = new SparseArray<String>();
    SparseBooleanArray failedFlags = new SparseBooleanArray(); 
    
    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentUrl = imageUrls.get(position);
                // Shows a one-based position, e.g. page index 2 of 7 reads "3/7".
                indexText.setText((currentIndex + 1) + "/" + imageInfos.size());
                pagerAdapter.setPosition(position);
                boolean isDownloaded = imageInfos.get(currentIndex).isDownloaded;
               
                saveButton.setVisibility(isDownloaded ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
               
                // A failure stored while this page was off screen is shown once here, and its flag
                // is then cleared.
                if (failedFlags.get(currentIndex)) {
                	String message = failedMessages.get(currentIndex);
                	if (message != null) {
                		mToast.showMessage(message);            	
                		failedFlags.put(currentIndex, false);
                	}
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String filepath = imageInfos.get(currentIndex).title;
                try {
                    // The file name is the title after its last "/" plus ".jpg", e.g. "a/b/c"
                    // gives "c.jpg". A null title or bitmap throws, which ends in the failure
                    // toast.
                    saveBitmap(imageInfos.get(currentIndex).bitmap, filepath.substring(filepath.lastIndexOf("/")+1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                    mToast.showMessage(getResources().getString(R.string.image_save_failure));
                }
            }
        });

    }

    private void findViews(){
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        indexText = (TextView) findViewById(R.id.tv_Index);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        saveButton = (ImageView)findViewById(R.id.btn_save_pic);
        
        // With no images the index becomes -1, so the text reads "0/0".
        if (imageUrls.size() <= 0) {
        	currentIndex = -1;
        }
        indexText.setText((currentIndex + 1) + "/" + imageUrls.size());
        saveButton.setVisibility(View.GONE);

        // Uses imageUrls and imageInfos, so readIntentExtras must run first.
        pagerAdapter = new SamplePagerAdapter(this, imageInfos, thumbUrls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    private void readIntentExtras() {

        imageUrls = getIntent().getStringArrayListExtra(IMAGE_ARRAY_KEY);
        thumbUrls = getIntent().getStringArrayListExtra(THUMB_ARRAY_KEY);
        
        currentUrl = getIntent().getStringExtra(URL_KEY);
        currentIndex = getIntent().getIntExtra(POSITION_KEY, -1);
        
        // With no position extra the index comes from the URL; a URL that is not in the list gives
        // -1.
        if (currentIndex < 0) {
        	currentIndex = imageUrls.indexOf(currentUrl);
        } else {
        	currentUrl = imageUrls.get(currentIndex);
        }
        
        // Builds one ImageInfo per URL in the same order, so page indices and URL indices match.
        int n = imageUrls.size();
        for (int i = 0; i < n; i++) {
            ImageInfo info = new ImageInfo();
            info.url = imageUrls.get(i);
            info.isDownloaded = false;
            imageInfos.add(info);
        }
    }

    /**
     * Calls for any page other than the current one are ignored. The bar is scaled to 100, e.g.
     * 500 of 2000 gives 25. A current of 0 or less is replaced by one percent of total, e.g. 5000
     * gives 50 and so 1.
     */
    public void updateProgress(int pos, boolean done, int current, int total) {
        if (pos == currentIndex) {
            saveButton.setVisibility(done ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(done ? View.GONE : View.VISIBLE);
            if(progressBar.getMax() == -1){
                progressBar.setMax(100);
            }
            if(current <= 0){
                current = total/100;
            }
            progressBar.setProgress(100 * current / total);
        }
    }

    public void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(Constants.PICTURE_DIR);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        if(!file.exists()){
            if(!file.mkdirs()){
                mToast.showMessage(getString(R.string.image_save_failure));
                return;
            }
        }
        // The directory and the name are joined with no separator added between them.
        file = new File(Constants.PICTURE_DIR + fileName);
        // An existing file is never overwritten; the user gets a message instead.
        if (file.exists()) {
            mToast.showMessage(getResources().getString(R.string.image_save_exist));
            return;
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        insertIntoGallery(file.getAbsolutePath());//保存图片后写入媒体库
        
        mToast.showMessage(getString(R.string.tip_album));
    }
    
    /**
     * 保存图片到图库 
     * @param file  图片绝对路径
     */
    public void insertIntoGallery(String file) {  
        // Everything after the last dot is the extension, e.g. "c.jpg" gives "jpg" and its MIME
        // type.
        String extension = file.substring(file.lastIndexOf(".")+1);  
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);  
        // The media scanner adds the written file to the gallery; the platform refuses a path
        // (the _data column) put into the media provider by an app.
        MediaScannerConnection.scanFile(this, new String[]{file}, new String[]{mime}, null);
    }
    
    /**
     * indexOf gives -1 for an unknown URL, so the failure is stored under -1. When the failed page
     * is on screen the message shows at once and its flag is cleared.
     */
    public void showLoadFailure(String url, String message) {
    	int index = imageUrls.indexOf(url);
    	if (failedMessages.get(index) == null) {
    		failedMessages.put(index, message);
    		failedFlags.put(index, true);
    	}
    	
    	if (currentIndex == index) {
    		LogUtils.log(TAG, "updateViewFailedDownloading:" + message);
    		mToast.showMessage(message);
    		failedFlags.put(currentIndex, false);
        }    	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate() IN");

        setContentView(R.layout.activity_fullimage);
        // Order matters: findViews needs the lists read here, and bindListeners needs the views
        // found there.
        readIntentExtras();
        findViews();
        bindListeners();

        // With no network the method returns before the pager's lock state is restored.
        if (!NetworkUtil.getInstance(this).isNetworkAvailable()) {
            mToast.showMessage(getResources().getString(R.string.network_failed));
            return;
        }

        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(LOCKED_KEY, false);
            viewPager.setLocked(isLocked);
        }
    }

    @Override
    protected void onDestroy() {
        // Image loading is stopped before the base class is torn down.
        UniversalImageManager universalImageManager = UniversalImageManager.getInstance(this);
        universalImageManager.stopLoading();
        super.onDestroy();
    }

}
