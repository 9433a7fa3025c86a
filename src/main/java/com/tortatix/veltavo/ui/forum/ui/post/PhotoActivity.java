/*
 * Lets the user select pictures from one album for post attachments or, in avatar mode, pick a
 * single picture. createIntent passes in the album, the count already selected across all albums,
 * the album's index and the list of changed pictures. Tapping a grid cell toggles its selection,
 * updates a global count capped at ten and a per-album count, and records each picture whose state
 * changed. Confirm writes the album's count back and returns everything as the activity result; in
 * avatar mode one tap returns at once and the changes are also posted on EventBus.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.Album;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.bean.AttachItem$Status;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(R.layout.activity_photo)
public class PhotoActivity extends NetRequestWarpActivity implements
        View.OnClickListener {

    private static final int MAX_SELECT = 10;

    @ViewMapping(R.id.back)
    private ImageView backButton;

    @ViewMapping(R.id.title)
    private TextView titleView;

    @ViewMapping(R.id.selected_count)
    private TextView countView;

    @ViewMapping(R.id.confirm)
    private Button confirmButton;

    @ViewMapping(R.id.albums)
    private GridView gridView;

    @ViewMapping(R.id.tip_view)
    private View tipView;

    private Album album;

    /**
     * Holds pictures whose selection changed on this screen; toggleChanged adds one on its first
     * change and removes it when it changes back, so only net changes are returned.
     */
    private ArrayList<AttachItem> changedPics;

    private AlbumPicAdapter adapter;

    /**
     * selectedCount spans all albums and is capped by MAX_SELECT; albumSelectedCount counts this
     * album only and feeds the badge and album.setSelectedCount.
     */
    private int selectedCount = 0;
    private int albumSelectedCount = 0;

    private int albumIndex = 0;

    private boolean isUploadAvatar = false;// 是否从头像上传过来

    /**
     * readIntentExtras reads these keys back, and finishWithResult reuses them, so the caller
     * reads the result under the same names.
     */
    public static Intent createIntent(Context context, boolean isUploadAvatar, ArrayList<AttachItem> changedPics, Album album, int selectedCount, int albumIndex) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("isUploadAvatar", isUploadAvatar);
        intent.putExtra("album", album);
        intent.putExtra("picSelectedCount", selectedCount);
        intent.putExtra("albumIndex", albumIndex);
        intent.putParcelableArrayListExtra("changedPics", changedPics);
        return intent;
    }

    private void readIntentExtras() {
        isUploadAvatar = getIntent().getBooleanExtra("isUploadAvatar", false);
        album = (Album) getIntent().getSerializableExtra("album");
        selectedCount = getIntent().getIntExtra("picSelectedCount", 0);
        // If the extra is missing, albumIndex is -1; it is returned unchanged.
        albumIndex = getIntent().getIntExtra("albumIndex", -1);
        changedPics = getIntent().getParcelableArrayListExtra("changedPics");

        // The album and changedPics extras are required: album is dereferenced here, and
        // changedPics is used by toggleChanged.
        albumSelectedCount = album.getSelectedCount();
    }

    private void updateCount(int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        } else {
            countView.setVisibility(View.GONE);
            countView.setText("");
        }
    }

    private void toggleChanged(AttachItem changedPic) {
        if (changedPics.contains(changedPic)) {
            changedPics.remove(changedPic);
        } else {
            changedPics.add(changedPic);
        }
    }

    /**
     * index is the decimal position taken from a cell tag; the picture's upload status is also
     * reset to UN_UPLOADED.
     */
    private void deselectPic(String index) {
        AttachItem attachItem = (AttachItem) album.getPicList().get(Integer.parseInt(index));
        attachItem.setSelect(false);
        attachItem.setUploadStatus(AttachItem$Status.UN_UPLOADED);

        selectedCount--;
        albumSelectedCount--;

        toggleChanged(attachItem);

        // For example, removing the only selected picture brings selectedCount to 0 and disables
        // confirm.
        if (selectedCount <= 0) {
            confirmButton.setEnabled(false);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("changedPics", changedPics);
        intent.putExtra("picSelectedCount", selectedCount);
        intent.putExtra("album", album);
        intent.putExtra("albumIndex", albumIndex);
        setResult(RESULT_OK, intent);
        // Avatar mode also posts the changed list as an ALBUM_PHOTO_FOR_AVATAR event, in addition
        // to setting the result.
        if (isUploadAvatar) {
            ActionEvent<List<AttachItem>> actionEvent = new ActionEvent<List<AttachItem>>(ActionType.ALBUM_PHOTO_FOR_AVATAR);
            actionEvent.setValue(changedPics);
            EventBus.getDefault().post(actionEvent);
        }
        finish();
    }

    /**
     * Copies the local per-album count into the album object, which is what the result sends back.
     */
    private void syncAlbumCount() {
        album.setSelectedCount(albumSelectedCount);
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        tipView.setVisibility(isUploadAvatar ? View.GONE : View.VISIBLE);
        // Confirm starts enabled only if pictures are already selected, possibly in other albums.
        confirmButton.setEnabled(selectedCount > 0);
        SetOnClickUtil.setClickListeners(this);
        // The badge shows this album's count, not the global one.
        updateCount(albumSelectedCount);
        titleView.setText(album.getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Back finishes without setResult, so the caller gets RESULT_CANCELED and none of the
            // changes.
            finish();
        } else if (v.getId() == R.id.confirm) {
            // This must run before finishWithResult so the returned album carries this screen's
            // count.
            syncAlbumCount();
            finishWithResult();
        } else {
            if (v.getTag() == null) {
                return;
            }

            // tags are "image_<index>" or "select_<index>"
            int split = -1;
            // "image_" is 6 characters and "select_" is 7, so "select_12".substring(7) gives "12".
            // Any other tag leaves split at -1, and the click does nothing.
            if (v.getTag().toString().startsWith("image")) {
                split = 6;
            } else if (v.getTag().toString().startsWith("select")) {
                split = 7;
            }

            if (split > 0) {
                String index = v.getTag().toString().substring(split);
                AttachItem attachItem = (AttachItem) album.getPicList().get(Integer.parseInt(index));
                if (attachItem.isSelect()) {
                    deselectPic(index);
                } else {
                    // The cap applies only to adding: with ten selected, the toast shows and
                    // nothing changes, while deselecting still works.
                    if (selectedCount == MAX_SELECT) {
                        toast(getString(R.string.attach_max_hint));
                        return;
                    }

                    attachItem.setSelect(true);
                    toggleChanged(attachItem);

                    selectedCount++;
                    albumSelectedCount++;

                    if (selectedCount > 0) {
                        confirmButton.setEnabled(true);
                    }
                }
                // Refreshes the badge and redraws the grid so the checked states follow the item
                // flags.
                updateCount(albumSelectedCount);
                adapter.notifyDataSetChanged();

                // In avatar mode a single tap, whether it selects or deselects, ends the screen
                // with the result.
                if (isUploadAvatar) {
                    syncAlbumCount();
                    finishWithResult();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // readIntentExtras must come first because it fills album and the counts that initViews
        // and the adapter read.
        readIntentExtras();
        initViews();
        // isUploadAvatar is passed as the grid's selectable flag.
        adapter = new AlbumPicAdapter(this, album, isUploadAvatar);
        gridView.setAdapter(adapter);
    }
}
