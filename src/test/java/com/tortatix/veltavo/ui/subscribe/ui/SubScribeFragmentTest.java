/*
 * Robolectric test for editing subscribed tags on the subscribe screen, against the fake backend.
 * A user with no stored tags gets the default list uploaded first. After that, "+" opens a mask
 * with two grids and tapping an unsubscribed tag moves it into the subscribed grid. Done uploads
 * the new list and rebuilds the pager. Main-looper idles give posted UI work and animations time
 * to finish.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Editing the subscribed tags: "+" opens both grids, a tap moves a tag across, done uploads the list. */
public class SubScribeFragmentTest extends BackendTest {
    @Test
    public void addsATagAndUploadsTheList() {
        login();

        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class,
                SubscribeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // A user with no tags on the server starts from the default list, which is uploaded.
        waitFor(() -> !server.table("news_user_tags").isEmpty());
        // The default list is tags 1, 2 and 3, stored as a comma-separated string.
        assertEquals("1,2,3", server.table("news_user_tags").get(0).get("tags").getAsString());
        waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("news_all_tags")));
        // The fetch of all tags is logged before its result reaches the screen, so the looper is
        // idled to run whatever was posted.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.addButton).performClick();
        // One second of looper time lets the mask open before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_subscribe_mask).getVisibility());
        GridView others = activity.findViewById(R.id.unsubscribed_grid);
        GridView mine = activity.findViewById(R.id.subscribed_grid);
        assertEquals(3, mine.getAdapter().getCount());
        // The first cell of the other grid is the first unsubscribed tag.
        View racing = others.getChildAt(0);
        TextView name = racing.findViewById(R.id.item_title);
        assertEquals("Racing", name.getText().toString());
        // The name lies inside its cell as laid out, not on a line a million pixels wide that only a
        // scroll at the next pre-draw brings into view (a screen drawn at once shows an empty cell).
        assertTrue(name.getLayout().getLineRight(0) <= name.getWidth());

        others.performItemClick(racing, 0, 0);
        // Two seconds lets the move finish. The subscribed grid grows from 3 to 4, and the other
        // grid shrinks to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, mine.getAdapter().getCount());
        assertEquals(2, others.getAdapter().getCount());

        activity.findViewById(R.id.done_button).performClick();
        // Racing is tag 4, so the upload reads "1,2,3,4".
        waitFor(() -> "1,2,3,4".equals(server.table("news_user_tags").get(0).get("tags").getAsString()));
        ViewPager pager = activity.findViewById(R.id.subscribe_viewpage);
        // Each tag gets three pages, so four tags give 4 × 3 = 12 pages, up from 9.
        waitFor(() -> pager.getAdapter().getCount() == 12);
    }
}
