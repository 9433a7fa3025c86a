/*
 * Robolectric tests for the private conversation screen and the public message screen, run against
 * the stub backend of MeBackendTest. The conversation tests cover loading, refusing empty sends,
 * what newIntent does for the same or another partner, delete being offered only after loading,
 * and pulling for older messages. The public message test checks that its HTML shows as plain text
 * and that reply opens a conversation with the sender.
 */
package com.tortatix.veltavo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.message.bean.Message;
import com.tortatix.veltavo.ui.user.common.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;

/** A private conversation and a public message. */
public class MessagesTest extends MeBackendTest {

    /**
     * A User that carries only a uid, which is enough to open a conversation.
     */
    private static User user(String uid) {
        User user = new User();
        user.setUid(uid);
        return user;
    }

    /** The conversation screen with partner, started through its newIntent as the app starts it. */
    private static ActivityController<PrivateMessageDetailActivity> chatWith(User partner) {
        return Robolectric.buildActivity(PrivateMessageDetailActivity.class,
                PrivateMessageDetailActivity.newIntent(RuntimeEnvironment.getApplication(), partner)).setup();
    }

    @Test
    public void aConversationShowsTheMessagesAndSendsOnlyNonEmptyOnes() {
        login();
        User friend = user("1002");
        friend.setName("friend01");
        ActivityController<PrivateMessageDetailActivity> screen = chatWith(friend);
        PrivateMessageDetailActivity chat = screen.get();
        ListView list = (ListView) ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        // The stub holds two messages with user 1002.
        waitFor(() -> rows(list) == 2);
        assertTrue(rowText(list, 0).contains("selling the console"));
        int stored = server.table("me_messages").size();
        // An empty edit field sends nothing, so the stored count stays the same.
        chat.findViewById(R.id.send).performClick();
        assertEquals(stored, server.table("me_messages").size());
        ((EditText) chat.findViewById(R.id.edit_view)).setText("Tomorrow at noon?");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> rows(list) == 3);
        // The new message is stored as id 3, after the two seeded ones.
        assertEquals("Tomorrow at noon?", row("me_messages", "id", "3").get("content").getAsString());
        // Asked for again, the same partner keeps this screen; another partner's opens anew.
        screen.newIntent(PrivateMessageDetailActivity.newIntent(RuntimeEnvironment.getApplication(), friend));
        assertFalse(chat.isFinishing());
        screen.newIntent(PrivateMessageDetailActivity.newIntent(RuntimeEnvironment.getApplication(), user("1003")));
        assertTrue(chat.isFinishing());
        assertEquals("1003", ((User) shadowOf(chat).getNextStartedActivity().getSerializableExtra("user")).getUid());
    }

    @Test
    public void aMessageSentBeforeTheConversationLoadsOffersDeleteOnlyOnceItLoads() {
        login();
        AtomicBoolean down = new AtomicBoolean(true);
        // While down is true, every pri_msg_detail call fails with error 1, "busy", so the
        // conversation never loads.
        server.claim("pri_msg_detail", call -> down.get(), call -> {
            throw new StubServer.ApiError(1, "busy");
        });
        PrivateMessageDetailActivity chat = chatWith(user("1002")).get();
        PullToRefreshListView view = chat.findViewById(R.id.list);
        ListView list = (ListView) view.getRefreshableView();
        ((EditText) chat.findViewById(R.id.edit_view)).setText("Are you there?");
        chat.findViewById(R.id.send).performClick();
        // The sent message is still shown even though loading failed.
        waitFor(() -> rows(list) == 1);
        // Until the conversation is loaded, a long press on the sent message offers no delete.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
        // Once the outage ends, pulling reloads the conversation, and the seeded history takes the
        // top row.
        down.set(false);
        view.setRefreshing();
        waitFor(() -> rowText(list, 0).contains("selling the console"));
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
    }

    @Test
    public void pullingLoadsTheOlderMessagesAboveTheShownOnes() {
        login();
        // Adds messages 3 to 7 from 1002 to 1001, making seven with the two seeded ones.
        for (int id = 3; id <= 7; id++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("from", "1002");
            m.addProperty("to", "1001");
            m.addProperty("content", "message " + id);
            m.addProperty("read", false);
            server.table("me_messages").add(m);
        }
        PrivateMessageDetailActivity chat = chatWith(user("1002")).get();
        PullToRefreshListView view = chat.findViewById(R.id.list);
        ListView list = (ListView) view.getRefreshableView();
        // The first load shows the newest five, starting at message 3; pulling adds the two older
        // ones above, so message 3 moves to row 2.
        waitFor(() -> rows(list) == 5);
        assertTrue(rowText(list, 0).contains("message 3"));
        view.setRefreshing();
        waitFor(() -> rows(list) == 7);
        assertTrue(rowText(list, 0).contains("selling the console"));
        assertTrue(rowText(list, 2).contains("message 3"));
    }

    @Test
    public void aPublicMessageShowsItsTextAndReplyOpensAConversation() {
        login();
        Message message = new Message();
        message.setUid(1002);
        message.setUsername("friend01");
        // The content holds an HTML link, which the screen must show as the plain text "Visit the
        // thread".
        message.setContent("Visit <a href=\"http://bbs.example/thread-1001.html\">the thread</a>");
        PublicMessageDetailActivity detail = Robolectric.buildActivity(PublicMessageDetailActivity.class,
                PublicMessageDetailActivity.newIntent(RuntimeEnvironment.getApplication(), message)).setup().get();
        assertEquals("Visit the thread", text(detail, R.id.content_text));
        // Reply opens a private conversation with the sender, uid 1002, passed in the "user"
        // extra.
        detail.findViewById(R.id.send).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(PrivateMessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((User) chat.getSerializableExtra("user")).getUid());
    }
}
