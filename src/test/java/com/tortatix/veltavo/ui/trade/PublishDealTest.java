/*
 * Drives the deal publishing screens end to end against the backend inherited from TradeTest.
 * Trade-tab buttons start PublishDealActivity, and the tests exercise its classify pick, photo
 * grid, validation and draft handling. Each submit is checked by reading the stored row back from
 * the backend's trade_deals table. Every screen is built with Robolectric from the intent the
 * previous screen started, and results are carried back by hand with receiveResult, in the order
 * the real screens would run.
 */
package com.tortatix.veltavo.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.trade.ui.ClassifyActivity;
import com.tortatix.veltavo.ui.trade.ui.DealFragment;
import com.tortatix.veltavo.ui.trade.ui.PublishDealActivity;
import com.tortatix.veltavo.ui.trade.ui.PulishSuccessActivity;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Publishing a deal from the trade tab's buttons: the form, its classification, the success page. */
public class PublishDealTest extends TradeTest {

    /** The trade tab with its list loaded, and the intent one of its buttons starts. */
    private static Intent press(DealFragment trade, int button) {
        // Blocks until the first page has put 10 rows in the trade list, then taps the button. It
        // returns the intent the fragment's activity started next: the buy button passes
        // publishType 1 and the sell button 0, as the tests below assert.
        ListView list = ((PullToRefreshListView) trade.getView().findViewById(R.id.list_layout)).getRefreshableView();
        waitFor(() -> rows(list) == 10);
        trade.getView().findViewById(button).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only later starts.
        return shadowOf(trade.getActivity()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aBuyPostIsPublishedSharedAndHeadsTheList() {
        login();
        DealFragment trade = DealFragmentTest.openTradeTab();
        Intent form = press(trade, R.id.action_buy);
        assertEquals(1, form.getIntExtra("publishType", -1));
        PublishDealActivity publish = Robolectric.buildActivity(PublishDealActivity.class, form).setup().get();
        type(publish, R.id.publish_deal_title_edit, "Buying a silver ring");
        type(publish, R.id.publish_deal_content_edit, "Any silver ring will do.");
        type(publish, R.id.publish_deal_price, "30");
        type(publish, R.id.publish_deal_contact, "99887766");

        // Tapping the classify field starts ClassifyActivity. The test builds that screen from the
        // same intent, picks list position 2 and feeds its result code and intent back to the
        // form, which then shows the chosen type's name.
        publish.findViewById(R.id.publish_deal_classify).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivity();
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, pick).setup().get();
        aSecondLater();
        ((ListView) classify.findViewById(R.id.classify_list)).performItemClick(null, 2, 0);
        shadowOf(publish).receiveResult(pick, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
        assertEquals("Currency", ((TextView) publish.findViewById(R.id.publish_deal_classify)).getText().toString());

        publish.findViewById(R.id.publish_deal_submit).performClick();
        // The stored row is read only once the form is finishing, which the test treats as the
        // point where the submit has completed.
        waitFor(publish::isFinishing);
        JsonObject deal = row("trade_deals", "subject", "Buying a silver ring");
        assertEquals("253", deal.get("sortid").getAsString());
        // typeid matches the thread_type_id that the sell test below hands over with the same
        // name, Currency; price comes from the typed field.
        assertEquals("61676", deal.get("typeid").getAsString());
        assertEquals("30", deal.get("tradeprice").getAsString());
        assertEquals("1001", deal.get("authorid").getAsString());
        // RESULT_OK is also what the trade tab receives further down to refresh its list.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // Submitting also started PulishSuccessActivity; its QQ button records a share whose text
        // starts with QQ and contains the deal title.
        Intent done = shadowOf(publish).getNextStartedActivity();
        PulishSuccessActivity success = Robolectric.buildActivity(PulishSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.qq_share_btn).performClick();
        assertTrue(UMSocialService.lastShare.startsWith("QQ"));
        assertTrue(UMSocialService.lastShare.contains("Buying a silver ring"));

        // Delivering RESULT_OK for the form intent to the trade tab's activity makes the list
        // reload, with the new deal as its first row.
        shadowOf(trade.getActivity()).receiveResult(form, Activity.RESULT_OK, null);
        ListView list = ((PullToRefreshListView) trade.getView().findViewById(R.id.list_layout)).getRefreshableView();
        waitFor(() -> rowText(list, 0).contains("Buying a silver ring"));
    }

    /**
     * Native graphics mode gives real bitmaps, so Bitmap.compress below writes actual JPEG data to
     * the file.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSellDealTakesThreePhotosThroughTheAddCellInTheGridsOneRow() throws Exception {
        login();
        // createIntent with publishType 0 opens the sell form directly, without going through the
        // trade tab.
        PublishDealActivity publish = Robolectric.buildActivity(PublishDealActivity.class,
                PublishDealActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 0, null)).setup().get();
        GridView grid = publish.findViewById(R.id.publish_deal_photo_gridview);
        for (int photos = 0; photos < 3; photos++) {
            // Before each photo the add cell is the last child, at the index equal to the number
            // of photos taken so far. It must have a width and share the top edge of cell 0, which
            // means it sits on the grid's first row.
            View add = grid.getChildAt(photos);
            assertTrue(add.getWidth() > 0);
            assertEquals(grid.getChildAt(0).getTop(), add.getTop());
            aSecondLater();
            grid.performItemClick(add, photos, photos);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selector_list)).performItemClick(null, 0, 0);
            Intent camera = shadowOf(publish).getNextStartedActivity();
            // The test writes a 64x48 JPEG at that path itself and returns RESULT_OK with no data
            // intent, so the form has to load the photo from the path it chose.
            try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
            // Each photo adds one cell. After this photo the grid holds photos+1 photo cells plus
            // the add cell: 2 cells after the first photo, 4 after the third.
            final int cells = photos + 2;
            waitFor(() -> grid.getChildCount() == cells);
        }
        // After three photos the add cell, child 3, still lines up with child 0, so all four cells
        // fit in one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
        type(publish, R.id.publish_deal_title_edit, "Selling a bronze helmet");
        type(publish, R.id.publish_deal_content_edit, "Worn once.");
        type(publish, R.id.publish_deal_price, "12");
        type(publish, R.id.publish_deal_contact, "99887766");
        // The classification goes straight to onActivityResult with request code 101 and the type
        // id and name extras, instead of through ClassifyActivity as in the buy test.
        shadowOf(publish).callOnActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("thread_type_id", "61676").putExtra("thread_type_name", "Currency"));
        publish.findViewById(R.id.publish_deal_submit).performClick();
        waitFor(publish::isFinishing);
        // attachs holds a JSON array encoded as a string; it is parsed here to count the three
        // uploaded photos.
        assertEquals(3, com.google.gson.JsonParser.parseString(row("trade_deals", "subject", "Selling a bronze helmet")
                .get("attachs").getAsString()).getAsJsonArray().size());
    }

    @Test
    public void aFormWithoutATitleIsRefused() {
        login();
        PublishDealActivity publish = Robolectric.buildActivity(PublishDealActivity.class,
                PublishDealActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 1, null)).setup().get();
        type(publish, R.id.publish_deal_content_edit, "Any silver ring will do.");
        // With content but no title, submit shows the blank-title toast, the form stays open and
        // no row with that content reaches trade_deals.
        publish.findViewById(R.id.publish_deal_submit).performClick();
        assertEquals(publish.getString(R.string.deal_title_is_disallowb_blank), toast());
        assertTrue(!publish.isFinishing());
        assertNull(row("trade_deals", "content", "Any silver ring will do."));
    }

    @Test
    public void loggedOutTheSellButtonAsksForALoginThenOpensTheSellForm() {
        logout();
        DealFragment trade = DealFragmentTest.openTradeTab();
        // When logged out, the sell button starts LoginActivity instead of the form.
        Intent login = press(trade, R.id.action_sell);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        login();
        // Returning RESULT_LOGGED_IN to the tab's activity makes it start the sell form it was
        // first asked for, with publishType 0.
        shadowOf(trade.getActivity()).receiveResult(login, LoginActivity.RESULT_LOGGED_IN, null);
        Intent form = shadowOf(trade.getActivity()).getNextStartedActivity();
        assertEquals(PublishDealActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("publishType", -1));
    }

    @Test
    public void backingOutKeepsADraftThatTheFormRestores() {
        login();
        // The same intent builds the form twice: once to fill it in and once to check what is
        // restored.
        Intent form = PublishDealActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 1, null);
        PublishDealActivity publish = Robolectric.buildActivity(PublishDealActivity.class, form).setup().get();
        type(publish, R.id.publish_deal_title_edit, "Buying a bronze helmet");
        publish.findViewById(R.id.publish_deal_expect_commquality).performClick();
        aSecondLater();
        ((ListView) publish.findViewById(R.id.commquality_list_view)).performItemClick(null, 4, 0);
        // Backing out with edits shows a confirm dialog; its positive button keeps the draft and
        // finishes the form.
        publish.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(veltavo.tortatix.com.customview.R.id.positiveButton).performClick();
        assertTrue(publish.isFinishing());

        // A fresh build from the same intent shows the saved title and quality, so the draft
        // outlives the finished activity.
        PublishDealActivity again = Robolectric.buildActivity(PublishDealActivity.class, form).setup().get();
        assertEquals("Buying a bronze helmet", ((TextView) again.findViewById(R.id.publish_deal_title_edit)).getText().toString());
        assertEquals("80% new", ((TextView) again.findViewById(R.id.publish_deal_expect_commquality)).getText().toString());
        assertNotNull(again);
    }
}
