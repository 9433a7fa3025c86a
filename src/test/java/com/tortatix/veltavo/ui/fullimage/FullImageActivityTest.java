/*
 * Opens the full-image screen on the second of two pictures, passing the same list for both lists,
 * and checks the 2/2 index. It then saves the picture twice. The first save must hand the file in
 * Constants.PICTURE_DIR to the media scanner and show the album tip. The second save of the same
 * picture must show the already-exists tip. toast() reads the custom toast's centre text.
 */
package com.tortatix.veltavo.ui.fullimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** An article's pictures, opened on the one tapped: the page count, the picture loaded, and saved. */
public class FullImageActivityTest extends BackendTest {
    @Test
    public void showsLoadsAndSavesThePicture() {
        ArrayList<String> images = new ArrayList<String>(Arrays.asList(
                "http://img.portal.example/news/1001_1.png", "http://img.portal.example/news/1001_2.png"));
        FullImageActivity activity = Robolectric.buildActivity(FullImageActivity.class,
                FullImageActivity.createIntent(RuntimeEnvironment.getApplication(), 1, images, images)).setup().get();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_Index)).getText().toString());

        View save = activity.findViewById(R.id.btn_save_pic);
        // Saving needs the button to be shown and the picture's title to be set, since the title
        // names the saved file.
        waitFor(() -> save.getVisibility() == View.VISIBLE && activity.imageInfos.get(1).title != null);
        save.performClick();
        // The file name is the last path part of the title plus .jpg; for example, a title a/b
        // would give b.jpg in PICTURE_DIR.
        File saved = new File(Constants.PICTURE_DIR, new File(activity.imageInfos.get(1).title).getName() + ".jpg");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals(activity.getString(R.string.tip_album), toast());
        save.performClick();
        // The file now exists, so the same button gives a different tip.
        assertEquals(activity.getString(R.string.image_save_exist), toast());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(veltavo.tortatix.com.customview.R.id.center_text)).getText().toString();
    }
}
