/*
 * Drives one forum draft through its whole life, and each step reads the result of the one before,
 * so the order matters. Text typed into the post screen is followed by a back press, which must
 * leave exactly one row in the local draft table. The draft list shows that row by its subject. An
 * item tap starts the post screen with both fields filled again. A long press, confirmed with the
 * dialog's positive button, removes the draft from the table and from the list.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.draft.DraftListActivity;
import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Leaving the post screen keeps a draft; the draft list reopens and deletes it. */
public class DraftTest extends ForumTestBase {

    @Test
    public void leavingWithTextKeepsADraftThatTheListReopensAndDeletes() {
        login();
        // Forum 101 with both later arguments null opens the screen for a new thread, so the
        // subject field is shown and can take the draft's title. The forum name goes in separately
        // as an extra.
        Intent compose = ForumPostActivity.createIntent(RuntimeEnvironment.getApplication(), "101", null, null);
        compose.putExtra(ForumPostActivity.EXTRA_FORUM_NAME, "Console games");
        ForumPostActivity post = open(ForumPostActivity.class, compose);
        ((EditText) post.findViewById(R.id.subject_title)).setText("Half a thought");
        ((EditText) post.findViewById(R.id.content)).setText("To be finished later");
        // The draft is stored by the back press, not by any send button, so the table must hold
        // one row straight after it.
        post.onBackPressed();
        assertEquals(1, DBInstance.getInstance(post).getDraftList().size());

        DraftListActivity drafts = open(DraftListActivity.class, DraftListActivity.createIntent(RuntimeEnvironment.getApplication()));
        ListView list = drafts.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Half a thought", ((TextView) list.getChildAt(0).findViewById(R.id.draft_title)).getText().toString());

        aSecondLater();
        // The list's first child is the only draft row, and the tap must start the post screen;
        // started() reads the intent it queued.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reopen = started(drafts);
        ForumPostActivity again = open(ForumPostActivity.class, reopen);
        assertEquals("To be finished later", ((EditText) again.findViewById(R.id.content)).getText().toString());
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.subject_title)).getText().toString());

        // The long press goes to the same list object the drafts screen still holds after the post
        // screen was reopened. The positive button confirms the delete, and then both the table
        // and the adapter must drop to zero.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, DBInstance.getInstance(drafts).getDraftList().size());
        assertEquals(0, list.getAdapter().getCount());
    }
}
