/*
 * Lets the user take a camera photo or pick images from an album screen, then uploads each chosen
 * image to uploadUrl in its own background task. The owning Activity calls showDialog to offer the
 * choice and must forward its onActivityResult here. Camera captures go to a timestamped cache
 * file, album results become file paths in handleUri, and each path becomes a PhotoItemBean handed
 * to uploadPhoto. A successful upload stores the server id on the item, appends it to photos,
 * bumps selectedCount (which caps album picks at ten) and calls the UploadPhotoSuccessCallback.
 * buildUploadList then serialises the uploaded items.
 */
package com.tortatix.veltavo.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syvetro.net.NetworkUtil;
import com.syvetro.ui.ToastManager;
import com.syvetro.util.StringUtil;
import com.syvetro.util.SystemUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.bean.PicResponseBean;
import com.tortatix.veltavo.ui.forum.ui.post.PhotoAlbumActivity;
import com.tortatix.veltavo.ui.trade.bean.PhotoItemBean;
import com.tortatix.veltavo.util.ImageUtil;
import com.tortatix.volley.plus.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("ALL")
public class PhotoSelect {

  public static final int REQUEST_CAMERA = 1;
  public static final int REQUEST_ALBUM = 2;
  /**
   * Target file of the pending camera capture, set by openCamera or setCameraPath; it must still
   * be set when the REQUEST_CAMERA result arrives.
   */
  private File cameraFile;
  private Activity activity;
  private final String[] menuItems;
  private SelectDialog selectDialog;
  UploadPhotoSuccessCallback uploadCallback;
  ArrayList<PhotoItemBean> photos = new ArrayList<PhotoItemBean>();
  /**
   * The only constructor sets this to true, so picked images go straight to uploadPhoto rather
   * than into photos.
   */
  private boolean uploadImmediately = false;
  String uploadUrl;
  /**
   * Counts successful uploads only; openAlbum refuses to open once it reaches maxCount, and it is
   * passed on to the album screen.
   */
  private AtomicInteger selectedCount = new AtomicInteger(0);
  private final int maxCount = 10;
  private ArrayList<AttachItem> attachItems = new ArrayList<AttachItem>();


  /**
   * Invoked on the main thread after each successful upload, with the item already carrying its
   * server id; it is called without a null check, so a non-null callback is required.
   */
  public static interface UploadPhotoSuccessCallback {
    public void onPhotoUploaded(PhotoItemBean photoItem);
  }

  public PhotoSelect(Activity activity, UploadPhotoSuccessCallback cb, String uploadTargetUrl) {
    this.activity = activity;
    this.uploadCallback = cb;
    this.uploadImmediately = true;
    this.uploadUrl = uploadTargetUrl;
    // Order matters: setupDialog maps position 0 to the camera and 1 to the album, and the third
    // entry falls to the default case.
    menuItems = new String[]{this.activity.getString(R.string.take_photo), this.activity.getString(R.string.select_from_album), this.activity.getString(R.string.cancel),};
    setupDialog();
  }

  /**
   * Builds <cache dir>/avatar_cache_<name>_[<millis>_]<maxSize>.jpg; openCamera's ("camera", true,
   * 1280) gives avatar_cache_camera_<millis>_1280.jpg, so each capture gets a new file, and
   * maxSize only ends up in the name.
   */
  private static String createCachePath(String name, boolean needTime, int maxSize, Context context) {
    final String fileName = name + "_" + (needTime ? System.currentTimeMillis() + "_" : "") + maxSize + ".jpg";
    final String cache = ImageCache.getCacheDirPath(context, "/veltavo/cache/image/");
    final String cachePath = cache + "/avatar_cache_" + fileName;
    return cachePath;
  }


  private void handleUri(Uri selectedImageUri) {

    if (TextUtils.isEmpty(StringUtil.extractFirstWithFlag("file:.*\\.(jpg|png|jpeg|gif)", selectedImageUri.toString(), true)) && TextUtils.isEmpty(StringUtil.extractFirst("/storage/.*\\.(jpg|png|jpeg|gif)", selectedImageUri.toString()))) {
      String[] filePathColumn = {MediaStore.Images.Media.DATA};
      // Only the first row is read; a null cursor means no path could be looked up, and the user
      // gets a not-found toast instead.
      Cursor cursor = activity.managedQuery(selectedImageUri, filePathColumn, null, null, null);
      if (cursor != null) {
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        final PhotoItemBean photoItemBean = new PhotoItemBean();
        photoItemBean.setPath(cursor.getString(columnIndex));
        if (uploadImmediately) {
          uploadPhoto(photoItemBean);
        } else {
          photos.add(photoItemBean);
        }
      } else {
        ToastManager.getInstance(activity).show(activity.getString(R.string.not_found_image_file), true);
      }
    } else {
      final PhotoItemBean photoItemBean = new PhotoItemBean();
      photoItemBean.setPath(selectedImageUri.getPath());
      if (uploadImmediately) {
        uploadPhoto(photoItemBean);
      } else {
        photos.add(photoItemBean);
      }
    }
  }

  /**
   * Fixes orientation in place: when EXIF reports a rotation, it decodes through
   * decodeSampledBitmap(path, 480, 800), rotates the result and writes it over the original file,
   * which is what gets uploaded; files with no rotation are left as they are.
   */
  private void compressImage(String path) {
    final int degree = ImageUtil.readExifRotation(path);
    if (degree > 0) {
      activity.getResources().getDisplayMetrics();
      final Bitmap photo = ImageUtil.rotateBitmap(degree, ImageUtil.decodeSampledBitmap(path, 480, 800));
      ImageUtil.saveBitmap(photo, path);
      photo.recycle();
    }
  }

  /**
   * 设置选择图片dialog
   */
  private void setupDialog() {
    selectDialog = new SelectDialog(activity, menuItems);
    selectDialog.setItemListener(new SelectDialog.LibOnItemSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        switch (position) {
          case 0:
            openCamera();
            break;
          case 1:
            openAlbum();
            break;
          default:
            break;
        }
      }
    });
  }


  /**
   * Open camera
   */
  final void openCamera() {
    cameraFile = new File(createCachePath("camera", true, 1280, activity));
    final Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The camera app writes the image into cameraFile; onActivityResult reads that file and never
    // the data in the result Intent.
    take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
    try {
      // With no camera app installed, the start throws and the user gets a toast instead of a
      // crash.
      activity.startActivityForResult(take, REQUEST_CAMERA);
    } catch (ActivityNotFoundException e) {
      ToastManager.getInstance(activity).show(activity.getString(R.string.not_found_camera_open_failed), false);
    }
  }

  /**
   * Pick an image from the gallery
   */
  private void openGallery() {
    Intent openAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    openAlbum.setType("image/*");
    try {
      activity.startActivityForResult(openAlbum, REQUEST_ALBUM);
    } catch (ActivityNotFoundException e) {
      ToastManager.getInstance(activity).show(activity.getString(R.string.photoSelect_albumNotFound), false);
    }
  }

  /**
   * Maps upload result codes to text: -3, -1 and 813 have their own strings, and any other code
   * gets the generic system error; onUploadResult uses it only when the server sent no message.
   */
  public String getErrorMessage(int code) {
    String message;
    switch (code) {
      case -3:
        message = activity.getString(R.string.post_exceed_limit);
        break;
      case -1:
        message = activity.getString(R.string.message_forbidden);
        break;
      case 813:
        message = activity.getString(R.string.image_size_exceed_limit);
        break;
      default:
        message = activity.getString(R.string.http_exception_system_error);
    }
    return message;
  }

  /**
   * Three gates run in order before the album screen opens: the ten-item cap, mounted external
   * storage, then SystemUtil.isSdkVersionAtLeast(10); each failure shows its own toast.
   */
  public void openAlbum() {
    try {
      if (selectedCount.get() >= maxCount) {
        ToastManager.getInstance(activity).show(activity.getString(R.string.attach_max_count), true);
      } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        ToastManager.getInstance(activity).show(activity.getString(R.string.open_album_error), true);
      } else if (!SystemUtil.isSdkVersionAtLeast(10)) {
        ToastManager.getInstance(activity).show(activity.getString(R.string.sdcard_not_enough), true);
      } else {
        // Request code 128 routes the result to the matching case in onActivityResult.
        activity.startActivityForResult(PhotoAlbumActivity.createIntentWithSelection(activity, attachItems, selectedCount.get(), false), 128);
      }
    } catch (ActivityNotFoundException e) {
      ToastManager.getInstance(activity).show(activity.getString(R.string.system_no_picture_factory), true);
    }

  }

  /**
   * Each case decides success on its own terms: the camera by whether cameraFile exists, the album
   * by a non-null data URI, the album screen by a non-null extra; resultCode is not read.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent photoResult) {
    switch (requestCode) {
      case REQUEST_CAMERA:
        if (cameraFile == null || !cameraFile.exists()) {
          ToastManager.getInstance(activity).show(activity.getString(R.string.image_noexist), false);
        } else {
          // Rotation is fixed on disk first, because the upload reads the file by path.
          compressImage(cameraFile.getAbsolutePath());
          final PhotoItemBean photoItemBean = new PhotoItemBean();
          photoItemBean.setPath(cameraFile.getAbsolutePath());
          if (uploadImmediately) {
            uploadPhoto(photoItemBean);
          } else {
            photos.add(photoItemBean);
          }
        }
        break;

      case REQUEST_ALBUM:
        final Uri selectedImageUri = photoResult.getData();
        if (selectedImageUri != null) {
          handleUri(selectedImageUri);
        }
        break;
      // result of PhotoAlbumActivity
      case 128:
        // Each returned AttachItem path is parsed back into a Uri and sent through handleUri, so N
        // selections start N separate uploads.
        final ArrayList<AttachItem> attaches = photoResult.getParcelableArrayListExtra("changeattaches");
        if (attaches != null) {
          for (AttachItem item : attaches) {
            handleUri(Uri.parse(item.getPath()));
          }
        } else {
          ToastManager.getInstance(activity).show(activity.getString(R.string.album_error_nofound), true);
        }

        break;
    }
  }


  /**
   * Creates and executes a new UploadPhotoTask for each call; photos is only appended from that
   * task's result handler.
   */
  public void uploadPhoto(PhotoItemBean photoItemBean) {
    new UploadPhotoTask(activity, photoItemBean).execute();
  }

  /**
   * Restores the pending capture file, so REQUEST_CAMERA can still find it if this object is
   * rebuilt before the result arrives.
   */
  public void setCameraPath(String path) {
    cameraFile = new File(path);
  }

  /**
   * Replaces the list reference; later successful uploads append to the list passed in here.
   */
  public void setPhotos(ArrayList<PhotoItemBean> photos) {
    this.photos = photos;
  }

  /**
   * Stops the same dialog from being shown twice.
   */
  public void showDialog() {
    if (selectDialog != null && !selectDialog.isShowing()) {
      selectDialog.show();
    }
  }

  public ArrayList<PhotoItemBean> getPhotos() {
    return photos;
  }

  public void clearPhotos() {
    photos.clear();
  }

  public String getCameraPath() {
    return cameraFile == null ? null : cameraFile.getAbsolutePath();
  }

  /**
   * Builds a bracketed, comma-separated list of toUploadStr() for items with a non-zero id, that
   * is, those that finished uploading; an empty or all-zero list gives "[]".
   */
  public String buildUploadList() {
    final StringBuilder result = new StringBuilder();
    result.append("[");
    final Iterator<PhotoItemBean> iterator = photos.iterator();
    if (iterator.hasNext()) {
      PhotoItemBean photoItem = iterator.next();
      if (photoItem.getId() != 0) {
        result.append(photoItem.toUploadStr());
      }
    }
    while (iterator.hasNext()) {
      PhotoItemBean photoItem = iterator.next();
      if (photoItem.getId() != 0) {
        // A length above 1 means something follows the opening bracket. With ids 0, 5 and 7, the
        // first item is skipped, 5 is added without a comma since the length is still 1, and 7
        // gets a comma.
        if (result.length() > 1) {
          result.append(",");
        }
        result.append(photoItem.toUploadStr());
      }
    }
    result.append("]");
    return result.toString();
  }

  /**
   * Uploads one PhotoItemBean: onPreExecute shows a progress dialog, doInBackground calls upload
   * off the main thread, and onPostExecute passes the ResultBean to onUploadResult on the main
   * thread, which updates the outer photos, selectedCount and callback.
   */
  public class UploadPhotoTask extends AsyncTask<Integer, String, ResultBean<PicResponseBean>> {
    private PhotoItemBean photo;
    private Context context;
    private ProgressDialog progressDialog;

    public UploadPhotoTask(Context context, PhotoItemBean photo) {
      this.context = context;
      this.photo = photo;

    }

    @Override
    protected ResultBean<PicResponseBean> doInBackground(Integer... params) {
      return upload(params);
    }

    protected ResultBean<PicResponseBean> upload(Integer... params) {
      ResultBean<PicResponseBean> resultBean = new ResultBean<PicResponseBean>();
      // Without a connection it returns code -2 with a message; publishProgress first shows a
      // disconnect toast on the main thread, then onUploadResult shows that message.
      if (!NetworkUtil.getInstance(context).isConnected()) {
        resultBean.setCode(-2);
        resultBean.setMessage(context.getString(R.string.http_network_exception_connection_failed));
        publishProgress(context.getString(R.string.network_disconnected));
        return resultBean;
      }
      // 如果已取消, 直接返回错误
      if (isCancelled()) {
        resultBean.setCode(-8080);
        resultBean.setMessage(context.getString(R.string.http_network_exception_connection_failed));
        return resultBean;
      }
      final String filePath = photo.getPath();
      resultBean = Downloader.getInstance(context).uploadForumImage(uploadUrl, filePath);
      return resultBean;
    }

    /**
     * Dismisses the progress dialog first, so every outcome (null, success or error) leaves it
     * closed.
     */
    protected void onUploadResult(ResultBean<PicResponseBean> resultBean) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      if (resultBean == null) {
        ToastManager.getInstance(context).show(context.getString(R.string.http_image_system_error), false);
      } else if (resultBean.getCode() == 0) {
        // Code 0 is success: the server's aid becomes the item's id, which is what buildUploadList
        // filters on.
        long aid = resultBean.getResult().getAid();
        photo.setId(aid);
        photo.setTime(System.currentTimeMillis());
        photos.add(photo);
        selectedCount.incrementAndGet();
        uploadCallback.onPhotoUploaded(photo);
      } else {
        // Prefers the server's message; when that is empty, it shows the generic error text
        // followed by the code-specific text from getErrorMessage.
        ToastManager.getInstance(context).show(TextUtils.isEmpty(resultBean.getMessage()) ? context.getString(R.string.http_image_system_error) + getErrorMessage(resultBean.getCode()) : resultBean.getMessage(), false);
      }
    }

    protected void onProgressUpdate(String... params) {
      showProgress(params);
    }


    @Override
    protected void onPreExecute() {
      // A new dialog is made for each task and closed in onUploadResult;
      // setCanceledOnTouchOutside(false) keeps a stray tap from hiding it during the upload.
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(context.getString(R.string.upload_image_progress_content));
      progressDialog.show();
      progressDialog.setCanceledOnTouchOutside(false);
    }

    // 可以在这通过参数显示不同的信息
    protected void showProgress(String[] showMessages) {
      ToastManager.getInstance(context).show(showMessages[0], false);
    }

    protected void onPostExecute(ResultBean<PicResponseBean> resultBean) {
      onUploadResult(resultBean);
    }

  }

}
