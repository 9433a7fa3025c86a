/*
 * Collects a feedback message and an email contact from a user who is not logged in and posts them
 * with FeedBackRequest. Submission starts from the submit button, from any click without its own
 * case, or from the Go action on the contact field. submitFeedback checks the inputs in order and
 * sends only when every check passes. A progress dialog shows while the request runs. Both the
 * request listener and the notifySuccess/notifyFailed overrides dismiss it and toast the outcome,
 * and on success they also close the screen.
 */
package com.tortatix.veltavo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.FeedBackRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_feedback_un_login)
public class FeedbackUnLoginActivity extends NetRequestWarpActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Passed to cancelAllRequest whenever the screen finishes.
     */
    private static final String TAG = FeedbackUnLoginActivity.class.getName();

    @ViewMapping(R.id.titlebar_back_button)
    private View backButton;
    @ViewMapping(R.id.titlebar_title)
    private TextView titleText;
    @ViewMapping(R.id.feedback_content_edit)
    private EditText contentEdit;
    @ViewMapping(R.id.feedback_contact_edit)
    private EditText contactEdit;
    @ViewMapping(R.id.feedback_submit_button)
    private TextView submitButton;
    @ViewMapping(R.id.scroll_view)
    private ScrollView scrollView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FeedbackUnLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contactEdit.setOnEditorActionListener(this);
    }

    /**
     * Checks stop at the first failure and send nothing. For example, content "Hi" with contact ""
     * shows only the contact prompt, and content "Hi" with contact "abc" fails the email check.
     */
    private void submitFeedback() {
        if (contentEdit.getText().length() == 0) {
            toast(getString(R.string.feedback_input_content));
        } else if (contactEdit.getText().length() == 0) {
            toast(getString(R.string.feedback_input_contact));
        } else if (!StringUtils.isValidEmail(contactEdit.getText().toString())) {
            toast(getString(R.string.feedback_input_contact_email));
        } else {

            String content = contentEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            // The listener's success path matches notifySuccess and its failure path matches
            // notifyFailed; setShowToast(true) is passed to the request.
            BaseRequest request = new FeedBackRequest(this, contact, content)
                    .setListener(new RequestManager.ResponseListener<ResultBean<User>>() {
                        @Override
                        public void onSuccess(ResultBean<ResultBean<User>> resultBean, final String response, boolean cancel, final boolean showToast) {
                        	dismissProgressDialog();
                        	toast(getString(R.string.feedback_success));
                        	finish();

                        }

                        @Override
                        public void onFailure(ResultBean<ResultBean<User>> resultBean) {
                            String msg;
                            // Codes -3 and -4 get a generic connection or request message. A
                            // non-empty server message is toasted as well, so both messages can
                            // appear for one failure.
                            switch (resultBean.getCode()) {
                                case -3:
                                    msg = getString(R.string.cm_connect_failed);
                                    toast(msg);
                                    break;
                                case -4:
                                    msg = getString(R.string.cm_request_failed);
                                    toast(msg);
                                    break;
                            }
                            if (!TextUtils.isEmpty(resultBean.getMessage())) {
                                msg = resultBean.getMessage();
                                toast(msg);
                            }
                            dismissProgressDialog();
                        }
                    })
                    .setShowToast(true);

            // Device headers are built from the request's own query and set before execute, so
            // they go out with the request.
            request.setHeaders(request.buildDeviceHeaders(request.getQuery()));
            request.execute();
            // Whichever callback runs next dismisses this dialog.
            showProgressDialog(getString(R.string.feedback_submited));
        }
    }

    @Override
    public void finish() {
        // Calls cancelAllRequest with TAG after finishing, so every exit path runs it, including
        // back, success and the listener's finish.
        super.finish();
        cancelAllRequest(TAG);
    }

    /**
     * Handles failures reported through the base class's notify path, using the same status-code
     * handling as the request listener.
     */
    @Override
    public void notifyFailed(Parsing request, String message, boolean showToast, boolean loading,
                             int statusCode, Object data) {
        String msg;
        switch (statusCode) {
            case -3:
                msg = getString(R.string.cm_connect_failed);
                toast(msg);
                break;
            case -4:
                msg = getString(R.string.cm_request_failed);
                toast(msg);
                break;
        }
        if (!StringUtil.isEmpty(message)) {
            msg = message;
            toast(msg);
        }
        dismissProgressDialog();
    }

    @Override
    public void notifySuccess(Parsing request, Object data, final String message, boolean showToast,
                              boolean cancel, Object object) {

        dismissProgressDialog();
    	toast(getString(R.string.feedback_success));
    	finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_button:
                finish();
                break;
            case R.id.titlebar_title:
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.feedback_submit_button:
            // Any view without its own case submits the form.
            default:
                submitFeedback();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action submits; returning false for any other action leaves it to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitFeedback();
            return true;
        }
        return false;
    }
}
