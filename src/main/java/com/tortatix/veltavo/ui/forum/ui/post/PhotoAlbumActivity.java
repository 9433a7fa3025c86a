/*
 * Loads every image in the device's external media store, groups the images by bucket into Album
 * objects and shows one grid cell per album. Images already in the incoming selection are marked
 * as selected and counted per album. Tapping an album opens PhotoActivity for a result; that
 * result replaces the album in the list, the selected count and the changed pictures. Confirm
 * returns the changed pictures to the caller, and pictures counted as camera pictures are taken
 * off both the shown count and the limit.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.Album;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ViewMapping(value = R.layout.album_activity)
public class PhotoAlbumActivity extends NetRequestWarpActivity implements View.OnClickListener {

    /**
     * loadAlbums reads these columns by position (3 to 8), so reordering or inserting columns
     * breaks the reads there.
     */
    private final static String[] PROJECTION = new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE };
    private static final String CAMERA_COUNT_KEY = "cameraCount";

    @ViewMapping(value = R.id.grid_view_album)
    private GridView albumGrid;

    /**
     * Indices match grid positions, and PhotoActivity sends back one of them as albumIndex to say
     * which album to replace.
     */
    List<Album> albums = null;

    @ViewMapping(value = R.id.back)
    private TextView backText;
    /**
     * The selection passed in by the caller, with the placeholder entry removed; loadAlbums
     * matches each media-store image against it.
     */
    private ArrayList<AttachItem> selectedPics;
    private AlbumAdapter albumAdapter;
    boolean isUploadAvatar = false;
    /**
     * Total selection including camera pictures, e.g. 5 selected with 2 from the camera gives
     * pickCount 3 and a shown limit of 10 - 2 = 8.
     */
    int selectedCount;

    /**
     * Replaced wholesale by each PhotoActivity result and returned under "changeattaches" on
     * confirm.
     */
    ArrayList<AttachItem> changedPics = new ArrayList<AttachItem>();
    private int maxCount = 10;
    private int pickCount;
    /**
     * An entry with id -1 and no path; onCreate removes one entry equal to it from the incoming
     * selection before any matching is done.
     */
    private AttachItem placeholderItem = new AttachItem(-1, null);

    @ViewMapping(value = R.id.show_selected_pic_count)
    private TextView selectedCountText;

    @ViewMapping(value = R.id.button_confirm)
    private Button confirmButton;

    @ViewMapping(value = R.id.album_bottom_bar)
    private View bottomBar;


    /**
     * Static, so it holds the handler of the most recently created instance; the handler itself
     * reaches the activity only through a weak reference.
     */
    private static MyHandler handler;
    /**
     * Blocks a second confirm press while the first is finishing; onResume clears it.
     */
    private boolean confirming;
    private int cameraCount;

    private static class MyHandler extends Handler {

        private WeakReference<Activity> activityRef;

        MyHandler(Activity pActivity) {
            activityRef = new WeakReference<Activity>(pActivity);
        }

        /**
         * Expects msg.obj to be an ArrayList of AttachItem, posts it on the EventBus as an
         * ALBUM_PHOTO event and then finishes the activity if it still exists and is not already
         * finishing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<AttachItem> tempData = (ArrayList<AttachItem>) msg.obj;
            ActionEvent<Object> actionEvent = new ActionEvent<Object>(ActionType.ALBUM_PHOTO);
            actionEvent.setValue(tempData);
            EventBus.getDefault().post(actionEvent);

            Activity pActivity = activityRef.get();
            if (pActivity != null && !pActivity.isFinishing()) {
                pActivity.finish();
            }
        }
    }

    public static Intent createIntent(Context pActivity) {
        return createIntentWithSelection(pActivity, null, 0, false);
    }

    /**
     * The pics list may be null; onCreate then starts from an empty selection.
     */
    public static Intent createIntentWithSelection(Context pActivity, ArrayList<AttachItem> pics, int cameraCount, boolean isUploadAvatar) {
        Intent intent = new Intent(pActivity, PhotoAlbumActivity.class);
        intent.putExtra("isUploadAvatar", isUploadAvatar);
        intent.putParcelableArrayListExtra("picSelected", pics);
        intent.putExtra(CAMERA_COUNT_KEY, cameraCount);
        return intent;
    }


    public static Intent createUploadIntent(Context pActivity, boolean isUploadAvatar) {
        return createIntentWithSelection(pActivity, null, 0, isUploadAvatar);
    }

    /**
     * The query sorts by date taken, newest first, so the first image met for each bucket is the
     * newest and its id becomes the album's cover. The count is kept as a string and rebuilt on
     * each hit: "1", then "2", and so on. The returned list follows HashMap order, not date order.
     */
    private List<Album> loadAlbums() {
        List<Album> albums = new ArrayList<Album>();

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
        Map<String, Album> albumMap = new HashMap<String, Album>();
        while (cursor.moveToNext()) {
            String imageId = cursor.getString(3);
            String albumId = cursor.getString(4);
            String albumName = cursor.getString(5);
            String imagePath = cursor.getString(6);
            String datatakenStr = cursor.getString(7);
            String sizeStr = cursor.getString(8);
            // 过滤大小不超过80的
            if (sizeStr != null && Integer.valueOf(sizeStr) <= 80) {
                continue;
            }

            Album album;
            if (!albumMap.containsKey(albumId)) {
                album = new Album();
                album.setName(albumName);
                album.setBitmap(Integer.parseInt(imageId));
                album.setCount("1");
                albumMap.put(albumId, album);
            } else {
                album = albumMap.get(albumId);
                album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));
            }
            AttachItem item = new AttachItem(Integer.valueOf(imageId), imagePath, datatakenStr);
            // Matching relies on AttachItem.equals; a match copies the earlier upload status so
            // that state is not lost.
            int index = selectedPics.indexOf(item);
            if (index >= 0) {
                item.setUploadStatus(selectedPics.get(index).getUploadStatus());
                item.setSelect(true);
                album.setSelectedCount(album.getSelectedCount() + 1);
            }
            album.getPicList().add(item);
        }
        cursor.close();

        Iterator<String> it = albumMap.keySet().iterator();
        while (it.hasNext()) {
            albums.add(albumMap.get(it.next()));
        }

        return albums;
    }

    /**
     * The text shows the numbers passed in, while the button is enabled only when the
     * selectedCount field is above zero.
     */
    private void updateCountText(int selectCount, int maxCount) {
        selectedCountText.setText(String.format(getString(R.string.selected_cound), "" + selectCount, "" + maxCount));
        confirmButton.setEnabled(selectedCount > 0);
    }


    /**
     * The request code is not checked, so any RESULT_OK result is handled. The data is also set as
     * this activity's result, so it reaches the caller even if the user leaves with back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        setResult(RESULT_OK, data);
        if (isUploadAvatar) {
            finish();
        } else {
            // The returned count includes camera pictures; subtracting cameraCount gives the count
            // that is shown.
            selectedCount = data.getIntExtra("picSelectedCount", 0);
            pickCount = selectedCount - cameraCount;
            int albumIndex = data.getIntExtra("albumIndex", -1);
            Album album = (Album) data.getSerializableExtra("album");
            changedPics = data.getParcelableArrayListExtra("changedPics");
            // An albumIndex of -1, the default, leaves the album list unchanged and still
            // refreshes the counts.
            if (albumIndex >= 0) {
                albums.set(albumIndex, album);
            }
            updateCountText(pickCount, maxCount);
            albumAdapter.notifyDataSetChanged();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            Album album = albums.get(pPosition);
            // Passes the current changedPics and selectedCount so PhotoActivity continues from the
            // state built up so far.
            Intent intent = PhotoActivity.createIntent(PhotoAlbumActivity.this, isUploadAvatar, changedPics, album, selectedCount, pPosition);
            startActivityForResult(intent, 128);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 返回按钮
                finish();
                break;


            case R.id.button_confirm:
                // 确定按钮
                if (confirming) {
                    return;
                }
                confirming = true;
                if (!isFinishing()) {
                    showProgressDialog(getString(R.string.progress_submit));
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("changeattaches", changedPics);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Fills the @ViewMapping fields; they are null before this call.
        ViewMappingUtil.mapViews(this, this);

        Intent intent = getIntent();
        isUploadAvatar = intent.getBooleanExtra("isUploadAvatar", false);
        selectedPics = intent.getParcelableArrayListExtra("picSelected");
        cameraCount = getIntent().getIntExtra(CAMERA_COUNT_KEY, 0);

        if (selectedPics == null) {
            selectedPics = new ArrayList<AttachItem>();
        }
        if (selectedPics.contains(placeholderItem)) {
            selectedPics.remove(placeholderItem);
        }

        SetOnClickUtil.setClickListeners(this);

        bottomBar.setVisibility(isUploadAvatar ? View.GONE : View.VISIBLE);// 如果是上传头像，底部条不显示
        // Must run after selectedPics has been set and cleaned, because loadAlbums marks selected
        // images from it.
        albums = loadAlbums();
        albumAdapter = new AlbumAdapter(albums, this);
        albumGrid.setAdapter(albumAdapter);
        albumGrid.setOnItemClickListener(itemClickListener);

        selectedCount = selectedPics.size();
        pickCount = selectedCount - cameraCount;
        // The limit shrinks by the camera pictures already taken, e.g. 10 - 3 = 7.
        maxCount -= cameraCount;
        updateCountText(pickCount, maxCount);

        handler = new MyHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the progress dialog that confirm may have shown.
        dismissProgressDialog();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        confirming = false;
        if (isFinishing()) {
            dismissProgressDialog();
        }
    }
}
