/*
 * Walks a photo from the device's album into a new forum thread. Media answers MediaStore queries
 * with one row per PNG written before each test. The post screen opens the album screen, which
 * opens the photo grid for its one bucket, and the second photo is picked there. Each screen is
 * built on its own, so results are handed back with receiveResult using the very intents that
 * started them. The post then uploads the photo to forum_attachments and shows its thumbnail, and
 * sending stores the message with an img tag appended.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.AttachItem;
import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;
import com.tortatix.veltavo.ui.forum.ui.post.PhotoActivity;
import com.tortatix.veltavo.ui.forum.ui.post.PhotoAlbumActivity;
import com.tortatix.veltavo.ui.forum.ui.post.PhotoGridItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Photos from the album for the post screen, uploaded and sent with the thread. */
public class AlbumPickTest extends ForumTestBase {

    /** The device's pictures: MediaStore rows over two image files in one bucket. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so the test and the provider instance Robolectric creates share it;
         * it is cleared before each test.
         */
        static final ArrayList<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are placed by position in whatever projection the caller asks for, so they
            // only line up with the columns the app requests in this order. The values equal in
            // both rows keep the two files in one bucket, while the name, i + 1, the path and 1000
            // - i differ per row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                cursor.addRow(new Object[]{"p" + i + ".png", 0, 0, String.valueOf(i + 1), "7", "Camera", files.get(i),
                        String.valueOf(1000 - i), "4096"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void pictures() throws Exception {
        Media.files.clear();
        for (int i = 0; i < 2; i++) {
            // Real 64 by 48 PNG files let native decoding produce a width to check later.
            File file = File.createTempFile("album", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Media.files.add(file.getPath());
        }
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage reports itself as mounted, with 100000 blocks, all of them free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Native graphics decode the picked file as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsUploadedAndSentWithTheNewThread() {
        login();
        Intent compose = ForumPostActivity.createIntent(RuntimeEnvironment.getApplication(), "102", null, null);
        ForumPostActivity post = open(ForumPostActivity.class, compose);
        click(post, R.id.pic_toggle_button);
        // A second of main-looper time runs between the toggle and the album button, so whatever
        // the toggle posted has run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(post, R.id.album_button);
        // The album intent is kept because receiveResult needs the same intent the post started.
        Intent albumIntent = started(post);

        PhotoAlbumActivity album = open(PhotoAlbumActivity.class, albumIntent);
        GridView albums = album.findViewById(R.id.grid_view_album);
        // Both files make a single album.
        assertEquals(1, albums.getAdapter().getCount());
        // The item click is called directly, so it first moves past the tap guard's last tap.
        aSecondLater();
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent photosIntent = started(album);

        PhotoActivity photos = open(PhotoActivity.class, photosIntent);
        GridView grid = photos.findViewById(R.id.albums);
        // Position 1 is the second file, Media.files.get(1), and clicking its select control marks
        // it.
        PhotoGridItem cell = (PhotoGridItem) grid.getAdapter().getView(1, null, grid);
        cell.getmSelect().performClick();
        click(photos, R.id.confirm);
        // The photo screen's result is given to the album screen by hand, because the two were
        // built separately.
        shadowOf(album).receiveResult(photosIntent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        click(album, R.id.button_confirm);
        Intent picked = shadowOf(album).getResultIntent();
        // "changeattaches" carries the chosen items: one item, with the path of the second file.
        ArrayList<AttachItem> items = picked.getParcelableArrayListExtra("changeattaches");
        assertEquals(1, items.size());
        assertEquals(Media.files.get(1), items.get(0).getPath());

        // The picked photos go back to the post under the intent that opened the album.
        shadowOf(post).receiveResult(albumIntent, Activity.RESULT_OK, picked);
        waitFor(() -> server.table("forum_attachments").size() == 1);
        // uploaded, the photo shows in the post's photo grid (before the add tile), decoded from its file
        GridView photoGrid = post.findViewById(R.id.picture_grid);
        // Two cells mean the uploaded photo plus the add tile.
        waitFor(() -> photoGrid.getAdapter().getCount() == 2);
        ImageView thumbnail = photoGrid.getAdapter().getView(0, null, photoGrid).findViewById(R.id.thumbnail);
        // A width of 64 matches the bitmap written to the file, so the thumbnail was decoded from
        // it at full width.
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        ((EditText) post.findViewById(R.id.subject_title)).setText("My handheld");
        ((EditText) post.findViewById(R.id.content)).setText("A photo of it");
        click(post, R.id.post_subject_btn);
        // The stored message is the typed content with the uploaded attachment's img tag appended,
        // read from the last row of forum_posts.
        waitFor(() -> NewThreadTest.last(server.table("forum_posts")).get("message").getAsString()
                .equals("A photo of it<img src=\"http://bbs.example/attachment/1.jpg\" />"));
    }
}
