/*
 * Attaches a LoadingHelper to a ListView inside a plain activity and steps it through the loading,
 * retry, empty and content states. It reads back which layouts show and what text they hold. The
 * helper's click listener counts taps in retries and switches back to loading, as a reload would.
 */
package veltavo.tortatix.com.customview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import veltavo.tortatix.com.customview.R;

/** The loading, retry, empty and content states the list screens switch between. */
@RunWith(RobolectricTestRunner.class)
public class LoadingHelperTest {

    private Activity activity;
    private ListView list;
    private LoadingHelper helper;
    /**
     * Counts taps on the retry and empty layouts made through the helper's listener.
     */
    private int retries;

    @Before
    public void attach() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        list = new ListView(activity);
        root.addView(list);
        activity.setContentView(root);
        // The listener reads the helper field, which is assigned before any tap can run it.
        helper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries++;
                // A retry tap therefore leaves the loading state showing, as the first test
                // asserts.
                helper.setLoading(false);
            }
        });
        helper.attachTo(LayoutInflater.from(activity), list);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void retryTapReloadsAndContentComesBack() {
        // setLoading(false) is the call that makes the loading layout show here.
        helper.setLoading(false);
        assertTrue(helper.isLoadingShowing());
        assertTrue(shown(R.id.common_loading_layout));

        helper.showRetry("Could not load");
        assertTrue(helper.isRetryShowing());
        assertFalse(helper.isLoadingShowing());
        assertEquals("Could not load", text(R.id.common_retry_tv));

        // Tapping the retry layout runs the listener once, which hides retry and shows loading.
        activity.findViewById(R.id.common_retry_layout1).performClick();
        assertEquals(1, retries);
        assertTrue(helper.isLoadingShowing());
        assertFalse(helper.isRetryShowing());

        // showContent hides the loading layout and leaves the list visible.
        helper.showContent();
        assertFalse(helper.isLoadingShowing());
        assertFalse(shown(R.id.common_loading_layout));
        assertTrue(list.isShown());
    }

    @Test
    public void errorCodesAndEmptyStateShowTheirTexts() {
        // Code 3000 replaces the given message with reLogin_retry_tips, and showError with -4
        // shows net_error_retry_tips. Another code, such as 7, keeps the message as given.
        helper.showRetryWithCode("Server said no", 3000);
        assertEquals(activity.getString(R.string.reLogin_retry_tips), text(R.id.common_retry_tv));
        helper.showError(activity, -4);
        assertEquals(activity.getString(R.string.net_error_retry_tips), text(R.id.common_retry_tv));
        helper.showRetryWithCode("Server said no", 7);
        assertEquals("Server said no", text(R.id.common_retry_tv));

        // The empty title and subtitle are joined with a newline; the icon may be null.
        helper.showEmptyWithIcon("No favourites", null, "Tap to add");
        assertFalse(helper.isRetryShowing());
        assertTrue(shown(R.id.common_empty_layout));
        assertEquals("No favourites\nTap to add", text(R.id.common_empty_textview));
        // The empty layout uses the same listener, so its tap is the first count of retries in
        // this test.
        activity.findViewById(R.id.common_empty_layout).performClick();
        assertEquals(1, retries);
    }
}
