/*
 * Robolectric tests that drive the forum post screen against the stub server from ForumTestBase.
 * They cover a new thread started from the thread list's type dialog, a reply, and a forum that
 * refuses posting, and they check the server's stored rows and the visible list.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.Subject;
import com.tortatix.veltavo.ui.forum.ui.ForumSubjectListActivity;
import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import de.greenrobot.event.EventBus;

/** A new thread from the thread list's post button. */
public class NewThreadTest extends ForumTestBase {

    @Test
    public void postButtonPicksATypeAndTheNewThreadHeadsTheForumsList() {
        login();
        ForumSubjectListActivity list = open(ForumSubjectListActivity.class,
                ForumSubjectListActivity.createIntent(RuntimeEnvironment.getApplication(), "101", "Console games"));
        // The list's first page of 20 threads must load before the post button is used.
        waitFor(() -> ThreadListTest.rows(ThreadListTest.threads(list)) == 20);
        click(list, R.id.forum_main_post);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView types = dialog.findViewById(R.id.post_type_gridView);
        // Forum 101 offers two thread types; choosing position 1 sends its id "12" back as the
        // typeId extra.
        assertEquals(2, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        Intent intent = started(list);
        assertEquals("101", intent.getStringExtra("fid"));
        assertEquals("12", intent.getStringExtra("typeId"));

        ForumPostActivity post = open(ForumPostActivity.class, intent);
        ((EditText) post.findViewById(R.id.content)).setText("Which handheld lasts longest?");
        // With content but no subject, send is refused, and the thread table keeps its starting 26
        // rows.
        click(post, R.id.post_subject_btn);
        // an empty subject is refused before anything is sent
        assertEquals(26, server.table("forum_threads").size());

        ((EditText) post.findViewById(R.id.subject_title)).setText("Battery life");
        click(post, R.id.post_subject_btn);
        // 27 rows means exactly one thread was stored, and isFinishing shows that onSent ran.
        waitFor(() -> server.table("forum_threads").size() == 27 && post.isFinishing());
        JsonObject thread = last(server.table("forum_threads"));
        assertEquals("12", thread.get("typeid").getAsString());
        ListView threads = ThreadListTest.threads(list);
        // The new thread must become the first row after the list's header views.
        waitFor(() -> "Battery life".equals(((Subject) threads.getAdapter().getItem(threads.getHeaderViewsCount())).subject));
    }

    @Test
    public void replyButtonOfAThreadOpensThePostScreenInReplyMode() {
        login();
        ActivityController<ForumPostActivity> screen = Robolectric.buildActivity(ForumPostActivity.class,
                ForumPostActivity.createIntent(RuntimeEnvironment.getApplication(), "102", "2001", "")).setup();
        ForumPostActivity post = screen.get();
        assertEquals(android.view.View.GONE, post.findViewById(R.id.subject_title).getVisibility());
        ((EditText) post.findViewById(R.id.content)).setText("A reply from the post screen");
        click(post, R.id.post_subject_btn);
        waitFor(() -> "A reply from the post screen".equals(last(server.table("forum_posts")).get("message").getAsString()));
        waitFor(post::isFinishing);
        // Once the screen is gone, its attachment manager takes no more of the bus's events.
        Object attachments = ReflectionHelpers.getField(post, "multiInputManager");
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(attachments));
    }

    @Test
    public void forumWithoutPostingRightsSaysSoAndKeepsTheSendButtonOff() {
        login();
        // A null tid selects new-thread mode; the stub refuses posting in forum 202, so send turns
        // off and the tip shows its message.
        ForumPostActivity post = open(ForumPostActivity.class,
                ForumPostActivity.createIntent(RuntimeEnvironment.getApplication(), "202", null, null));
        waitFor(() -> !post.findViewById(R.id.post_subject_btn).isEnabled());
        assertEquals("You may not post in this forum",
                ((android.widget.TextView) post.findViewById(R.id.post_tip)).getText().toString());
    }

    /**
     * Returns the most recently added row; an empty list throws.
     */
    static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }
}
