/*
 * Shows one public message in full and offers a private reply to its sender. initViews reads the
 * Message from the intent and fills in the author, the time and the content, where HTML is parsed
 * and both action links and web links become clickable. The reply button is hidden when the sender
 * has no username. A reply tap builds a minimal User from the message's uid and name and opens the
 * private conversation.
 */
package com.tortatix.veltavo.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.message.bean.Message;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.util.ActionURLSpanUtil;
import com.tortatix.veltavo.util.HttpURLSpanUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@ViewMapping(R.layout.public_message_detail)
public class PublicMessageDetailActivity extends NetRequestWarpActivity implements View.OnClickListener {

    public static final String EXTRA_MESSAGE = "message";

    @ViewMapping(R.id.back)
    private View backButton;
    @ViewMapping(R.id.title)
    private TextView titleView;
    @ViewMapping(R.id.content)
    private ScrollView scrollView;
    @ViewMapping(R.id.author)
    private TextView authorView;
    @ViewMapping(R.id.title_date)
    private TextView dateView;
    @ViewMapping(R.id.content_text)
    private TextView contentView;
    @ViewMapping(R.id.send)
    private TextView replyButton;

    private Message message;
    /**
     * Formats with the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static Intent newIntent(Context packageContext, Message message) {
        Intent intent = new Intent(packageContext, PublicMessageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    private CharSequence parseContent(String content) {
        return ActionURLSpanUtil.linkify(Html.fromHtml(content));
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        message = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        authorView.setText(getString(R.string.public_message_sender_prefix) + message.getUsername());
        // lastReplyTime is in seconds and Date expects milliseconds, so 60 becomes 60000.
        dateView.setText(dateFormat.format(new Date(message.getLastReplyTime() * 1000l)));
        if (StringUtil.isEmpty(message.getUsername())) {
            // With no username there is nobody to reply to, so the button is hidden.
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setText(String.format(getString(R.string.sub_message_hint), message.getUsername()));
        }
        contentView.setText(HttpURLSpanUtil.linkifyUrls(this, parseContent(message.getContent())));
        // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        replyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.title:
            // Tapping the title scrolls the content back to the top.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            break;
        default:
            // Only uid and name are set; the private screen uses the name as its title when it is
            // not empty.
            User user = new User();
            user.setUid(String.valueOf(message.getUid()));
            user.setName(message.getUsername());
            startActivity(PrivateMessageDetailActivity.newIntent(getApplicationContext(), user));
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }
}
