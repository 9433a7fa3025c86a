/*
 * Drives a post composer's extra inputs: it toggles an emotion panel for an EditText, opens the
 * camera and an album picker, and uploads each chosen image through its own PicUploadTask, keeping
 * a progress dialog up until uploadTasks is empty. Images are first scaled and written as JPEG by
 * processImagePath. Each task then registers itself, its path and the camera count in
 * onPreExecute, uploads in the background through Downloader, and reports to a
 * MyUploadImgListener. Cancel, restart and camera-result requests arrive as ActionEvents from the
 * event bus and address tasks by their index in uploadTasks. getUploadedJson and isUploadDone read
 * the shared lists when the post is sent.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.GridView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LogUtils;
import com.syvetro.util.Md5Util;
import com.syvetro.util.StringUtil;
import com.syvetro.util.SystemUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.emotion.EmotionManager;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.ui.ExtendibleLayout;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.bean.AttachItem$Source;
import com.tortatix.veltavo.ui.forum.bean.AttachItem$Status;
import com.tortatix.veltavo.ui.forum.bean.PicResponseBean;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.ImageUtil;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.volley.plus.ImageCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import veltavo.tortatix.com.customview.CustomToast;

/**
 * Connects an EditText with the emotion panel, the camera and album pickers, and a grid of image
 * attachments. Each image is uploaded by its own PicUploadTask. requestedPaths gets each path when
 * its upload starts; uploadedPaths and attachItems are appended together on success, so the same
 * index refers to the same image in both.
 */
public class MultiInputManager implements OnClickListener {

    /**
     * Log tag used by the decode and cache helpers.
     */
    private static final String TAG = "upload_img";
    private FragmentActivity activity;
    @ViewMapping(value = R.id.pic_layout)
    View picLayout;
    /**
     * Copy-on-write because cancelAllUploads and retryFailedUploads iterate this list while
     * cancelTask removes entries from it. Iteration runs over a snapshot, so those removals do not
     * throw ConcurrentModificationException.
     */
    List<PicUploadTask> uploadTasks = new CopyOnWriteArrayList<>();
    private ProgressDialog progressDialog;
    @ViewMapping(value = R.id.picture_grid)
    private GridView picGrid;
    /**
     * Items shown in the grid and passed to the album screen. New entries come only from
     * successful uploads in onUploadFinished; onPreExecute may replace an item in place.
     */
    ArrayList<AttachItem> attachItems = new ArrayList<>();
    List<String> requestedPaths = new ArrayList<>();
    List<String> uploadedPaths = new ArrayList<>();
    AttachAdapter attachAdapter;
    CustomToast toast;
    private View rootView;
    private EmotionManager emotionManager;
    @ViewMapping(value = R.id.emotion_layout)
    private View emotionPanel;
    private EditText editText;
    private View selectedView;
    @ViewMapping(value = R.id.emotion_toggle_button)
    View emotionButton;
    private File cameraFile;
    @ViewMapping(value = R.id.camera_button)
    private View cameraButton;
    @ViewMapping(value = R.id.pic_toggle_button)
    private View picToggleButton;
    /**
     * Set by retryFailedUploads so that the failures its cancellations cause show no toast. Any
     * click in onClick clears it again.
     */
    boolean cancelling;
    @ViewMapping(value = R.id.album_button)
    private View albumButton;
    private String uploadUrl;
    /**
     * Set before an album or camera action and cleared right after it in the same call, so a
     * nested call made during that action does nothing.
     */
    boolean clicking;
    /**
     * Upper limit on attachments, checked before the album or camera opens and given to the
     * adapter.
     */
    private final int maxImageCount = 10;

    public MultiInputManager(FragmentActivity activity, View rootView, EditText editText, String uploadUrl) {
        this.activity = activity;
        this.editText = editText;
        this.rootView = rootView;
        this.uploadUrl = uploadUrl;
        // Views must be mapped before registering, because event handlers touch picToggleButton
        // and picLayout.
        this.initViews();
        try {
            // Any exception from registration is printed and swallowed, so construction still
            // finishes, but events are then not delivered.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解码图片
    private static Bitmap decodeScaledBitmap(Context context, Uri uri, int imgSizeLimit)
    {
        // Zero stands for the default longest side of 1280 px.
        if (imgSizeLimit == 0)
        {
            imgSizeLimit = 1280;
        }
        try
        {
            // 获取原始文件的宽高
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only outWidth and outHeight and returns no bitmap, so no pixel
            // memory is allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            in.close();

            int sampleSize = 1;
            if (opts.outHeight > imgSizeLimit || opts.outWidth > imgSizeLimit)
            {
                // Computes 2 to the power of the rounded log2(longest side / limit). A 4000 px
                // side with a 1280 limit gives log2(3.125) = 1.64, which rounds to 2, so the
                // sample size is 4 and the image decodes at 1000 px. A 1800 px side gives 0.49,
                // which rounds to 0, so the sample size is 1 and the image stays larger than the
                // limit.
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(imgSizeLimit / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5d)));
            }

            // Fresh options, so inJustDecodeBounds is false again and the second pass decodes
            // pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return b;
        }
        catch (FileNotFoundException e)
        {
            LogUtils.error(TAG, "file " + uri.getPath() + " not found");
        }
        catch (IOException e)
        {
            LogUtils.error(TAG, "file " + uri.getPath() + " not found");
        }
        // Reached after either I/O failure. Callers get null instead of a bitmap.
        return null;
    }

    /**
     * 保存图片(到缓存目录)
     *
     * @return 图片路径
     */
    private static String saveBitmapToCache(Context context, String url, Bitmap bmp) {
        String md5 = Md5Util.md5(url);
        // The name comes from the MD5 of the url plus the bitmap width, so the same source at the
        // same width always maps to the same file.
        String path = buildCachePath(md5, false, bmp.getWidth(), context);
        //首先检测该位置是否存在
        File imgFile = new File(path);
        try {
            if (imgFile.exists()) {
                // An existing file is reused as is. The bitmap is returned without being recycled
                // in this case.
                return path;
            }
            if (!imgFile.createNewFile()) {
                return null;
            }
            OutputStream outputStream = new FileOutputStream(imgFile);
            try {
                // JPEG at quality 80. On failure the method returns null, and the finally block
                // still closes the stream.
                bmp.compress(CompressFormat.JPEG, 80, outputStream);
            } catch (Exception e) {
                LogUtils.error(TAG, "Cannot open file: " + path + "[exception message][" + e + "]");
                return null;
            } finally {
                outputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        // Recycled only after a write; callers must not touch bmp after a successful save.
        bmp.recycle();
        return path;
    }

    /**
     * 处理图片并获取图片路径
     */
    private static String processImageUri(File imgFile, Context c, int requestCode, Uri uri, int maxDimen) {
        String path = null;
        Bitmap bmp;
        // 64 is the camera request code from takePhoto, and 128 is the album request code from
        // openAlbum. Any other code returns null.
        switch (requestCode) {
            case 64://拍照
                if (imgFile != null && imgFile.exists()) {
                    // The path is set before decoding, so it is returned even when the rewrite
                    // below fails.
                    path = imgFile.getAbsolutePath();
                    try {
                        int rotate = ImageUtil.readExifRotation(path);
                        // The uri passed in is ignored here and replaced by the captured file
                        // itself.
                        uri = Uri.fromFile(imgFile);
                        bmp = decodeScaledBitmap(c, uri, maxDimen);
                        if (rotate != 0) {
                            bmp = ImageUtil.rotateBitmap(rotate, bmp);
                            // Rotation is applied to the pixels, and the EXIF data is adjusted so
                            // the file is not rotated a second time when viewed.
                            ImageUtil.copyExifOrientation(ImageUtil.createExifInterface(path), path);
                        }
                        // Overwrites the captured file in place with the scaled, rotated JPEG at
                        // quality 80.
                        bmp.compress(CompressFormat.JPEG, 80, new FileOutputStream(imgFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 128://修改
                try {
                    bmp = decodeScaledBitmap(c, uri, maxDimen);
                    String url = uri.getEncodedPath();
                    // The cache key is the source's encoded path. A decode or save failure is
                    // logged and leaves path null.
                    path = saveBitmapToCache(c, url, bmp);
                } catch (Exception e) {
                    LogUtils.error("modifyImage", e.getMessage());
                }
                break;
        }
        return path;
    }

    public static String processImagePath(File imgFile, Context c, int requestCode, String imgPath, int maxDimen)
    {
        Uri uri;
        // An empty path becomes a null Uri. Case 64 does not need one, because it reads imgFile.
        if (StringUtil.isEmpty(imgPath))
        {
            uri = null;
        }
        else
        {
            uri = Uri.fromFile(new File(imgPath));
        }

        return processImageUri(imgFile, c, requestCode, uri, maxDimen);
    }

    /**
     * 生成图片缓存路径
     */
    private static String buildCachePath(String md5, boolean isTemp, int width, Context context) {
        String name = md5 + "_";
        if (isTemp) {
            // Temporary names get the current time, so each camera shot gets its own file.
            // takePhoto produces "camera_" + millis + "_1280.jpg".
            name = name + System.currentTimeMillis() + "_";
        }
        name = name + width + ".jpg";
        return ImageCache.getCacheDir(context, "/veltavo/cache/image/") + "/avatar_cache_" + name;
    }

    /**
     * 取消上传任务
     */
    private void cancelUploadTask(ActionEvent actionEvent) {
        // The event value is an index into uploadTasks. A null or too-large index is ignored.
        Integer index = (Integer) actionEvent.getValue();
        if (index != null && uploadTasks != null && uploadTasks.size() > index) {
            PicUploadTask task = uploadTasks.get(index);
            task.cancelTask();
        }
    }

    private void startUpload(AttachItem attachItem, String requestPath) {
        if (StringUtil.isEmpty(requestPath)) {
            // An empty path from a failed image step only shows a toast; no task is created.
            toast.showMessage(activity.getString(R.string.file_unaviable));
        } else {
            // The task adds itself to uploadTasks and requestedPaths in onPreExecute, not here.
            new PicUploadTask(this, activity, new MyUploadImgListener(this), requestPath, attachItem, uploadUrl).execute(new String[0]);
        }
    }

    private void startUploads(List<AttachItem> attachItem, List<String> requestPaths) {
        if (requestPaths == null || requestPaths.size() <= 0) {
            toast.showMessage(activity.getString(R.string.file_unaviable));
        } else {
            showProgressDialog();
            // Both lists are read by the same index, so requestPaths must be at least as long as
            // attachItem. Entries with empty paths each produce a toast through startUpload.
            for (int i = 0; i < attachItem.size(); i++) {
                startUpload(attachItem.get(i), requestPaths.get(i));
            }
        }
    }

    /**
     * 获取当前的上传任务
     */
    private PicUploadTask findUploadTask(String path) {
        for (PicUploadTask task : uploadTasks) {
            // Matches on the attach item's own path, not on the processed file that gets uploaded.
            if (path.equals(task.itemPath)) {
                return task;
            }
        }
        return null;
    }

    private void resetUploadTask(ActionEvent actionEvent) {
        Integer index = (Integer) actionEvent.getValue();
        if (index != null && uploadTasks != null && uploadTasks.size() > index) {
            PicUploadTask task = uploadTasks.get(index);
            // restart puts a new task into the same slot, so the index stays valid for later
            // events.
            task.restart();
        }
    }

    private void handleChangedAttaches(List<AttachItem> changedAttaches) {
        List<String> requestPaths = new ArrayList<>();
        if (changedAttaches != null && changedAttaches.size() != 0) {
            for (AttachItem item : changedAttaches) {
                // Each changed image is scaled to the default 1280 px and saved to the cache
                // through case 128.
                String path = MultiInputManager.processImagePath(null, activity, 128, item.getPath(), 0);
                if (!StringUtil.isEmpty(path)) {
                    requestPaths.add(path);
                } else {
                    // A failed image keeps an empty placeholder so that requestPaths stays
                    // index-aligned with changedAttaches.
                    requestPaths.add("");
                }
            }
            startUploads(changedAttaches, requestPaths);
        }
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    private void initViews() {
        // Fills every @ViewMapping field from rootView. picGrid and the buttons are null until
        // this runs.
        ViewMappingUtil.mapViews(this, rootView);
        SetOnClickUtil.setClickListeners(this);
        toast = new CustomToast(activity);

        emotionManager = new EmotionManager(activity, editText);

        // 初始化gridView
        attachAdapter = new AttachAdapter(activity, attachItems, maxImageCount, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicking) {
                    clicking = true;
                    // The adapter calls this listener, which opens the album under the same guard
                    // as the album button.
                    openAlbum();
                }
                clicking = false;
            }
        });
        picGrid.setAdapter(attachAdapter);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping or focusing the text field closes the picture grid and clears the
                // selected toolbar button.
                hidePicLayout();
                clearSelection();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePicLayout();
                    clearSelection();
                }
            }
        });

        emotionManager.setOnClosedListener(new ExtendibleLayout.OnClosedListener() {
            @Override
            public void onClosed() {
                // Keeps the toggle button's selected state in step with the panel when the panel
                // closes by itself.
                emotionButton.setSelected(false);
            }
        });
    }

    private boolean checkLogin() {
        // Returns true when the user is not logged in, after starting the login screen. Callers go
        // ahead only on false.
        if (!UserManager.getInstance(activity).isLoggedIn()) {
            activity.startActivity(LoginActivity.createIntent(activity));
            return true;
        } else {
            return false;
        }
    }

    private void takePhoto() {
        // A unique temporary file for the camera to write into. addCameraPhoto reads cameraFile
        // later, when the CAMERA_PHOTO event arrives, so it must stay set until then.
        String path = buildCachePath("camera", true, 1280, activity);
        cameraFile = new File(path);

        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Request code 64 is the same code that processImageUri uses for the camera case.
        activity.startActivityForResult(captureIntent, 64);
        clearSelection();
    }

    public void showEmotionPanel() {
        emotionPanel.setVisibility(View.VISIBLE);
    }

    private void addCameraPhoto() {
        AttachItem attachItem = new AttachItem();
        attachItem.setSource(AttachItem$Source.CAMERA);
        attachItem.setPath(cameraFile.getAbsolutePath());
        // Rewrites the captured file in place; the returned path is that same file, which is then
        // uploaded.
        String requestPath = MultiInputManager.processImagePath(cameraFile, activity, 64, attachItem.getPath(), 0);
        startUpload(attachItem, requestPath);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the album code 128 is handled, and resultCode is not checked. A missing data Intent
        // means nothing was returned.
        switch (requestCode) {
            case 128:
                if (data != null) {
                    ArrayList<AttachItem> changedAttaches = data.getParcelableArrayListExtra("changeattaches");
                    handleChangedAttaches(changedAttaches);
                }
                break;
        }
    }

    public void uploadAttaches(List<AttachItem> items) {
        List<String> requestPaths = new ArrayList<>();
        List<AttachItem> attachItems = new ArrayList<>();
        // Items with empty paths are skipped from both lists together, so the indices stay
        // aligned. Paths are uploaded as they are, without scaling.
        for (AttachItem item : items) {
            if (!StringUtil.isEmpty(item.getPath())) {
                requestPaths.add(item.getPath());
                attachItems.add(item);
            }
        }
        startUploads(attachItems, requestPaths);
    }

    private void showProgressDialog() {
        // A new dialog is made on each call. It cannot be dismissed by touching outside it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.uploading_img));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    final void dismissProgressIfIdle() {
        // A null task list counts as busy. The dialog closes only once no task is left.
        if (uploadTasks == null || !uploadTasks.isEmpty()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void hideEmotionPanel() {
        emotionPanel.setVisibility(View.GONE);
    }

    public void hidePicLayout() {
        picLayout.setVisibility(View.GONE);
    }

    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
    }

    public void openAlbum() {
        try {
            // The checks run in order: item limit, storage mounted, then free storage. The first
            // one that fails picks the toast.
            if (attachItems.size() >= maxImageCount) {
                toast.showMessage(activity.getString(R.string.max_img_count));
            } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                toast.showMessage(activity.getString(R.string.sdcard_unaviable));
            } else if (!SystemUtil.hasEnoughStorage(10)) {
                toast.showMessage(activity.getString(R.string.less_sd_space));
            } else {
                // The current items and the count of camera photos go to the picker so it can
                // limit the selection.
                activity.startActivityForResult(PhotoAlbumActivity.createIntentWithSelection(activity, attachItems, cameraPhotoCount.get(), false), 128);
            }
        } catch (ActivityNotFoundException e) {
            toast.showMessage(activity.getString(R.string.album_error));
        }
    }

    public List<AttachItem> getAttachItems() {
        // Returns the live list, not a copy.
        return attachItems;
    }

    /**
     * 获取已上传图片json
     */
    public String getUploadedJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<AttachItem> iterator = attachItems.iterator();
        // The first item is handled apart from the loop. The length check below also stops a
        // leading comma when that first item was skipped. Items [failed, A ok, B ok] give "[A,B]",
        // and an empty or all-failed list gives "[]".
        if (iterator.hasNext()) {
            AttachItem attachItem = iterator.next();
            if (attachItem.getUploadStatus() == AttachItem$Status.UPLOAD_SUC.index) {
                builder.append(attachItem.toUploadStr());
            }
        }
        while (iterator.hasNext()) {
            AttachItem attachItem = iterator.next();
            if (attachItem.getUploadStatus() == AttachItem$Status.UPLOAD_SUC.index) {
                builder.append(builder.length() > 1 ? "," : "").append(attachItem.toUploadStr());
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public boolean isUploadDone() {
        // True once every requested path has an uploaded counterpart. Three requested and two
        // uploaded gives false; retryFailedUploads trims requestedPaths so this can become true.
        return requestedPaths.size() <= uploadedPaths.size();
    }

    /**
     * Counts camera images: onPreExecute adds one for each new camera task, removing an uploaded
     * camera item takes one away, and cancelAllUploads sets it to zero.
     */
    private AtomicInteger cameraPhotoCount = new AtomicInteger(0);

    /**
     * One instance is made for each task in startUpload, and each keeps a reference back to the
     * manager.
     */
    static class MyUploadImgListener implements UploadImgListener {
        final MultiInputManager owner;

        MyUploadImgListener(MultiInputManager multiInputManager) {
            owner = multiInputManager;
        }

        @Override
        public void onUploadFailed(String msg, String path) {
            // No toasts while retryFailedUploads is cancelling. Even so, the dialog is checked.
            if (!owner.cancelling) {
                if (!NetworkUtil.getInstance(owner.activity).isNetworkAvailable()) {
                    synchronized (this) {
                        owner.toast.reset();
                        owner.toast.showMessage(owner.activity.getString(R.string.net_unaviable));
                    }
                } else {
                    // The unsupported-format message is never shown. onUploadFinished passes it
                    // when no result came back, so that case fails silently.
                    if (!msg.equals(owner.activity.getString(R.string.com_device_unsupport_formate))) {
                        synchronized (this) {
                            owner.toast.reset();
                            owner.toast.showMessage(msg);
                        }
                    }
                }
            }
            owner.dismissProgressIfIdle();
        }

        @Override
        public void onUploadFinished(AttachItem attachItem, ResultBean<PicResponseBean> resultBean, String path) {
            // handleResult has already removed the task, so the dialog closes here if it was the
            // last one.
            owner.dismissProgressIfIdle();
            if (null == resultBean) {
                onUploadFailed(owner.activity.getString(R.string.com_device_unsupport_formate), path);
            } else if (null == resultBean.getResult()) {
                onUploadFailed(resultBean.getMessage(), path);
            } else {
                synchronized (this) {
                    // Appending to both lists inside one block keeps the same index pointing at
                    // the same image in both.
                    owner.uploadedPaths.add(path);
                    attachItem.setAid(resultBean.getResult().aid);
                    attachItem.setUploadStatus(AttachItem$Status.UPLOAD_SUC);
                    owner.attachItems.add(attachItem);
                    owner.attachAdapter.setItems(owner.attachItems);
                }
            }
        }

        @Override
        public void onUploadRemoved(String path) {
            owner.dismissProgressIfIdle();
            synchronized (this) {
                // Only paths whose upload succeeded are in uploadedPaths. For any other path
                // only the request is dropped. The index is valid for attachItems because both
                // lists are appended together.
                owner.requestedPaths.remove(path);
                int index = owner.uploadedPaths.indexOf(path);
                if (index >= 0) {
                    if (owner.attachItems.get(index).getSource() == AttachItem$Source.CAMERA) {
                        owner.cameraPhotoCount.getAndDecrement();
                    }
                    owner.attachItems.remove(index);
                    owner.uploadedPaths.remove(index);
                    // Drops the adapter's placeholder object from the list, if it is there, before
                    // the list goes back to the adapter.
                    owner.attachItems.remove(owner.attachAdapter.getPlaceholder());
                    owner.attachAdapter.setItems(owner.attachItems);
                }
            }
        }
    }

    public void selectPicToggle() {
        // Moving focus to the picture layout takes it away from the text field.
        picLayout.requestFocus();
        picToggleButton.setSelected(true);
        selectedView = picToggleButton;
    }

    public void clearAttaches() {
        // The three shared lists are cleared, but running tasks and cameraPhotoCount are left as
        // they are.
        attachItems.clear();
        requestedPaths.clear();
        uploadedPaths.clear();
        emotionManager.hideEmotion();
        picToggleButton.setSelected(false);
        attachAdapter.setItems(attachItems);
    }

    public void hideEmotion() {
        // Only refreshes the emotion spans in the text. The panel's visibility is not changed.
        emotionManager.refreshEmotionSpans();
    }

    /**
     * The screen that holds the manager calls this when it is destroyed, so the event bus lets go
     * of it.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void cancelAllUploads() {
        // 终止所有异步网络任务
        for (PicUploadTask task : uploadTasks) {
            // Finished or already cancelled tasks are skipped. Cancelled tasks stay in
            // uploadTasks, and because handleResult returns early for them, no listener callback
            // runs.
            if (!task.isCancelled() && !task.finished) {
                task.cancel(true);
            }
        }

        for (AttachItem item : attachItems) {
            // Items that are pending or in progress are marked failed. Items that succeeded keep
            // their status.
            if (item.getUploadStatus() == AttachItem$Status.UN_UPLOADED.index || item.getUploadStatus() == AttachItem$Status.UPLOADING.index) {
                item.setUploadStatus(AttachItem$Status.UPLOAD_FAIL);
            }
        }
        cameraPhotoCount.set(0);
    }

    public void retryFailedUploads() {
        // Stops the failure toasts that the cancellations below would otherwise cause.
        cancelling = true;
        if (uploadTasks != null) {
            // Tasks whose item has not succeeded are cancelled, and their items are removed.
            for (PicUploadTask task : uploadTasks) {
                if (task.attachItem.getUploadStatus() != AttachItem$Status.UPLOAD_SUC.index) {
                    // cancelTask also calls onUploadRemoved, which drops the path from
                    // requestedPaths.
                    task.cancelTask();
                }
            }
        }
        // Failed uploads are no longer waited for.
        requestedPaths.retainAll(uploadedPaths);
    }

    @Override
    public void onClick(View v) {
        // Every click turns failure toasts back on.
        cancelling = false;
        switch (v.getId()) {
            case R.id.compose_cancel:
                clearSelection();
                break;
            case R.id.emotion_toggle_button:
                emotionManager.toggleEmotion();
                hidePicLayout();
                clearSelection();
                // The selected state follows whether the panel is showing after the toggle.
                v.setSelected(emotionManager.isEmotionShowing());
                selectedView = v;
                editText.requestFocus();
                break;
            case R.id.camera_button:
                if (!clicking && !checkLogin()) {
                    clicking = true;
                    if (attachItems.size() >= maxImageCount) {
                        toast.showMessage(activity.getString(R.string.max_img_count));
                    } else {
                        takePhoto();
                        emotionManager.hideEmotion();
                        clearSelection();
                        v.setSelected(true);
                        selectedView = v;
                    }
                }
                clicking = false;
                break;
            case R.id.pic_toggle_button:
                if (!clicking && !checkLogin()) {
                    clicking = true;
                    clearSelection();
                    // The selected state is taken from the visibility before the toggle, because
                    // the toggle itself runs later.
                    v.setSelected(picLayout.getVisibility() != View.VISIBLE);
                    selectedView = v;
                    CommonUtil.hideSoftInput(editText);
                    emotionManager.hideEmotion();
                    // The grid is toggled 500 ms later through layoutHandler, after the soft
                    // keyboard has been asked to hide.
                    layoutHandler.sendMessageDelayed(Message.obtain(layoutHandler, 1, picLayout), 500L);
                }
                clicking = false;
                break;
            case R.id.album_button:
                if (!clicking) {
                    clicking = true;
                    openAlbum();
                }
                clicking = false;
                break;
        }
    }

    /**
     * Called on the main thread by the event bus, following its onEventMainThread naming rule.
     */
    public void onEventMainThread(ActionEvent actionEvent) {
        switch (actionEvent.getType()) {
            case RESET_UPLOAD_IMG:
                resetUploadTask(actionEvent);
                break;
            case CANCEL_UPLOAD_IMG:
                selectPicToggle();
                // The picture toggle is selected first, then the task at the event's index is
                // removed.
                cancelUploadTask(actionEvent);
                break;
            case CAMERA_PHOTO:
                addCameraPhoto();
                // The camera image is processed and uploaded before the selection moves to the
                // picture toggle.
                clearSelection();
                picToggleButton.setSelected(true);
                break;
        }
    }

    public interface UploadImgListener {
        void onUploadFailed(String msg, String path);

        void onUploadFinished(AttachItem attachItem, ResultBean<PicResponseBean> resultBean, String path);

        void onUploadRemoved(String path);
    }

    /**
     * Uploads one image off the main thread. It registers itself on the main thread in
     * onPreExecute and reports back through the listener in onPostExecute.
     */
    public static class PicUploadTask extends AsyncTask {
        private Context context;
        private UploadImgListener listener;
        /**
         * The processed file that gets uploaded. itemPath holds the attach item's path, which
         * defines the task's identity.
         */
        public String path;
        private String uploadUrl;
        public AttachItem attachItem;
        public String itemPath;
        final MultiInputManager owner;
        /**
         * True for a new upload, which registers itself and replaces any task for the same item.
         * restart passes false so the new task only updates its item.
         */
        private boolean replaceExisting = true;
        public boolean finished = false;

        public PicUploadTask(MultiInputManager multiInputManager, Context context,
                             UploadImgListener listener, String path, AttachItem attachItem, String uploadUrl) {
            this(multiInputManager, context, listener, path, attachItem, uploadUrl, true);
        }

        public PicUploadTask(MultiInputManager multiInputManager, Context context,
                             UploadImgListener listener, String path, AttachItem attachItem, String uploadUrl, boolean replaceExisting) {
            super();
            this.owner = multiInputManager;
            this.context = context;
            this.listener = listener;
            this.path = path;
            this.uploadUrl = uploadUrl;
            this.attachItem = attachItem;
            this.itemPath = attachItem.getPath();
            this.replaceExisting = replaceExisting;
        }

        /**
         * 上传图片到服务器
         */
        protected ResultBean<PicResponseBean> downloadImage(String... user) {
            ResultBean<PicResponseBean> bean;
            // A task cancelled before the upload runs returns code -8080 with a cancel message and
            // does not touch the network.
            if (isCancelled()) {
                bean = new ResultBean<>();
                bean.setCode(-8080);
                bean.setMessage(owner.activity.getString(R.string.operation_cancel));
            } else {
                // The varargs are not used; the file comes from path.
                bean = Downloader.getInstance(context).uploadForumImage(uploadUrl, path);
            }
            return bean;
        }

        public void cancelTask() {
            // The listener is told first so that the path leaves requestedPaths and uploadedPaths.
            // remove then uses equals, so it drops the first task with the same itemPath.
            listener.onUploadRemoved(path);
            cancel(true);
            owner.uploadTasks.remove(this);
        }

        protected void handleResult(ResultBean<PicResponseBean> resultBean) {
            // Cancelled tasks report nothing, so the removal done by cancelTask is not repeated.
            if (isCancelled()) {
                return;
            }
            // The task is removed before the listener runs, so dismissProgressIfIdle can see the
            // list empty.
            owner.uploadTasks.remove(this);
            finished = true;
            if (resultBean == null) {
                listener.onUploadFailed(owner.activity.getString(R.string.img_upload_unsuc), path);
            } else {
                if (resultBean.getCode() == 813) {
                    // Code 813 removes the task and its item. Because 813 is not 0, the failure
                    // callback below still runs too.
                    cancelTask();
                }
                // Code 0 means success. Any other code is reported as a failure with the server's
                // message.
                if (listener != null && resultBean.getCode() != 0) {
                    listener.onUploadFailed(resultBean.getMessage(), path);
                } else if (listener != null) {
                    listener.onUploadFinished(attachItem, resultBean, path);
                }
            }
        }

        public void restart() {
            // The new task is created with replaceExisting set to false, so its onPreExecute does
            // not see this task as a duplicate and remove it.
            PicUploadTask task = new PicUploadTask(owner, context,
                    listener, path, attachItem, uploadUrl, false);
            cancel(true);
            int index = owner.uploadTasks.indexOf(PicUploadTask.this);
            // The new task takes the old one's slot, so the ordering that index-based events rely
            // on stays the same.
            owner.uploadTasks.set(index, task);
            task.execute(new String[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof PicUploadTask))
                return false;
            PicUploadTask picUploadTask = (PicUploadTask) obj;
            // Tasks are equal when their itemPath matches, so indexOf and remove in uploadTasks
            // act on any task for the same attach item.
            if (itemPath != null ? !itemPath.equals(picUploadTask.itemPath) : picUploadTask.itemPath != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return itemPath != null ? itemPath.hashCode() : 0;
        }

        @Override
        protected void onCancelled() {
            // Marks the task finished so that cancelAllUploads skips it.
            finished = true;
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((ResultBean<PicResponseBean>) obj);
        }

        @Override
        protected void onPreExecute() {
            finished = false;
            // Runs on the main thread before the upload. A task already registered for this item
            // makes a new upload act as a removal of both.
            PicUploadTask task = owner.findUploadTask(attachItem.getPath());
            if (!replaceExisting || task == null) {
                if (!StringUtil.isEmpty(path)) {
                    attachItem.setUploadStatus(AttachItem$Status.UPLOADING);
                    int index = owner.attachItems.indexOf(attachItem);
                    if (index != -1) {
                        // An item already in the grid is replaced in place at its index.
                        owner.attachItems.set(index, attachItem);
                    } else if (replaceExisting) {
                        // Only a new upload registers itself, its path and the camera count.
                        owner.uploadTasks.add(this);
                        owner.requestedPaths.add(path);
                        if (attachItem.getSource() == AttachItem$Source.CAMERA) {
                            owner.cameraPhotoCount.getAndIncrement();
                        }
                    }
                }
                // Reset so that any later onPreExecute behaves like a new upload.
                replaceExisting = true;
                if (owner.attachItems.size() > 0) {
                    owner.picLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A duplicate is cancelled, and the existing task and its path are dropped.
                cancel(true);
                owner.uploadTasks.remove(task);
                listener.onUploadRemoved(path);
            }
        }
    }

    static class PicLayoutHandler extends Handler {
        final MultiInputManager owner;

        PicLayoutHandler(MultiInputManager multiInputManager) {
            super();
            this.owner = multiInputManager;
        }

        @Override
        public void handleMessage(Message message) {
            // Toggles the view sent in the message between VISIBLE (0) and GONE (8). message.what
            // is not read.
            View v = (View) message.obj;
            boolean visible = v.getVisibility() == 0;
            v.setVisibility(visible ? 8 : 0);
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the manager, so it must be built on
     * a thread that has one, such as the main thread.
     */
    private PicLayoutHandler layoutHandler = new PicLayoutHandler(this);

}
