/*
 * Shows one reminder passed in through its launch Intent. The Remind is read back from the extras,
 * its timeline is rendered as a relative time, and its quote HTML is rendered into a text view
 * with clickable links. onCreate runs the base setup, then bindData, then bindListeners. The
 * annotated view fields stay null until bindData maps them, so the listeners can only be wired
 * after that step.
 */
package com.tortatix.veltavo.ui.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.remind.bean.Remind;
import com.tortatix.veltavo.util.ActionURLSpanUtil;
import com.tortatix.veltavo.util.HttpURLSpanUtil;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_system_remind_detail)
public class SystemRemindDetailActivity extends NetRequestWarpActivity implements
        View.OnClickListener {

    public static final String EXTRA_REMIND = "remind";

    @ViewMapping(R.id.titlebar_back_button)
    private View backButton;
    @ViewMapping(R.id.titlebar_title)
    private TextView titleText;
    @ViewMapping(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewMapping(R.id.system_remind_detail_time)
    private TextView timeText;
    @ViewMapping(R.id.feedback_content_edit)
    private TextView quoteText;

    /**
     * Builds the launch Intent and puts the Remind in it as a Serializable extra, which bindData
     * reads back. The flags make Android reuse an existing instance of this screen and clear any
     * activities above it.
     */
    public static Intent createIntent(Context context, Remind remind) {
        Intent intent = new Intent(context, SystemRemindDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(EXTRA_REMIND, remind);

        return intent;
    }

    /**
     * Converts the HTML to styled text and passes it to ActionURLSpanUtil for its link handling;
     * bindData then hands the result to HttpURLSpanUtil.
     */
    private CharSequence parseHtml(String html) {
        return ActionURLSpanUtil.linkify(Html.fromHtml(html));
    }

    private void bindData() {
        ViewMappingUtil.mapViews(this, this);
        // Requires an Intent built like createIntent; if there is no Remind extra, the calls below
        // dereference null.
        Remind remind = (Remind) getIntent().getSerializableExtra(EXTRA_REMIND);
        timeText.setText(StringUtils.formatRelativeTime(System.currentTimeMillis(),
                remind.getTimeLine()));
        quoteText.setText(HttpURLSpanUtil.linkifyUrls(this, parseHtml(remind.getQuote())));
        // Without LinkMovementMethod the link spans would still show but would not respond to
        // taps.
        quoteText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_button:
                finish();
                break;
            case R.id.titlebar_title:
            // Any other clicked view also scrolls the content back to the top.
            default:
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        bindData();
        bindListeners();
    }
}
