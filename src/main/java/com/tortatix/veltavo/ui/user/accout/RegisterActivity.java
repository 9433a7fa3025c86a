/*
 * Runs a phone-based sign-up screen: text watchers enable the code and register buttons as the
 * phone, code, username and password fields fill in. Tapping the code button sends a code request
 * and starts a one-second Timer that counts the button label down. Leaving the username field
 * triggers a server availability check. Registering validates input, encrypts the password and
 * sends the register request. Its success logs the returned user in, then queues a profile request
 * under INFO_REQUEST_TAG, whose result reaches notifySuccess or notifyFailed and either finishes
 * with result 1 or logs the user out again.
 */
package com.tortatix.veltavo.ui.user.accout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.ui.ToastManager;
import com.syvetro.util.LayoutUtil;
import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.Constants;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.CodeRequest;
import com.tortatix.veltavo.net.api.RegisterRequest;
import com.tortatix.veltavo.net.api.VerificationUsernameRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.Cipher;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import veltavo.tortatix.com.customview.CustomToast;

/**
 * 注册界面。
 */
@ViewMapping(R.layout.accout_register)
public class RegisterActivity extends NetRequestWarpActivity
        implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private static final int COUNTDOWN_SECONDS = 60; // 倒计时秒数，即多少秒后才能重新获取验证码。

    /**
     * Tags group requests so finish() can cancel each kind and notifySuccess/notifyFailed can tell
     * which request a callback belongs to.
     */
    private static final String CODE_REQUEST_TAG = RegisterActivity.class.getName() + "_code";

    private static final String USERNAME_REQUEST_TAG = RegisterActivity.class.getName() + "_username";

    private static final String REGISTER_REQUEST_TAG = RegisterActivity.class.getName() + "_register";

    /**
     * Package-visible, unlike the other tags; it is the only tag passed to addRequest in this
     * class, for the profile fetch after registering.
     */
    static final String INFO_REQUEST_TAG = RegisterActivity.class.getName() + "_info";

    @ViewMapping(R.id.back)
    private View backButton;

    @ViewMapping(R.id.register_phone_text)
    EditText phoneInput;

    @ViewMapping(R.id.register_get_code_button)
    Button getCodeButton;

    @ViewMapping(R.id.register_code_text)
    EditText codeInput;

    @ViewMapping(R.id.register_username_text)
    EditText usernameInput;

    @ViewMapping(R.id.register_password_text)
    EditText passwordInput;

    @ViewMapping(R.id.register_register_button)
    Button registerButton;

    @ViewMapping(R.id.register_password_toggle)
    private ImageView passwordToggle;

    @ViewMapping(R.id.register_phone_clear)
    View clearPhoneButton;

    @ViewMapping(R.id.register_code_clear)
    View clearCodeButton;

    @ViewMapping(R.id.register_password_clear)
    View clearPasswordButton;

    @ViewMapping(R.id.register_username_status)
    ImageView usernameStatusIcon;

    @ViewMapping(R.id.content)
    private ScrollView scrollView;

    /** 密码显示开关，默认不可见。 */
    private boolean passwordVisible;

    /** 密码框是否滚动过。 */
    private boolean scrolled;

    private CustomToast toast;

    /**
     * A new Timer is created for each code request; the countdown task and the code request's
     * failure callback both cancel it.
     */
    Timer codeTimer;

    /**
     * Shared between CodeTimerTask and the activity; it counts down once per tick and is set back
     * to 60 when the countdown ends.
     */
    int remainingSeconds = COUNTDOWN_SECONDS;

    /**
     * Shared by the code, username and password fields. The username field has no separate clear
     * button; the status icon shows whenever it has text and clicking it clears the field.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearPasswordButton.setVisibility(passwordInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            clearCodeButton.setVisibility(codeInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            usernameStatusIcon.setVisibility(usernameInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            // Register stays disabled until all four fields hold at least one character; content
            // checks happen later in validateInput.
            registerButton.setEnabled(phoneInput.getText().length() > 0
                    && codeInput.getText().length() > 0 && usernameInput.getText().length() > 0
                    && passwordInput.getText().length() > 0);
        }
    };

    /**
     * Attached only to the phone field, because the phone also controls the code button, which the
     * other fields do not affect.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            clearPhoneButton.setVisibility(phoneInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

            registerButton.setEnabled(phoneInput.getText().length() > 0
                    && codeInput.getText().length() > 0 && usernameInput.getText().length() > 0
                    && passwordInput.getText().length() > 0);

            // The code button is enabled only for exactly 11 characters beginning with "1", e.g.
            // 13800000000 enables it and a ten-digit or 2-prefixed number does not.
            getCodeButton.setEnabled((phoneInput.getText().length() == 11)
                    && phoneInput.getText().toString().startsWith("1"));
            getCodeButton.setClickable((phoneInput.getText().length() == 11)
                    && phoneInput.getText().toString().startsWith("1"));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance on top of the task and removes
        // activities stacked above it, instead of opening a second screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private boolean isValidUsername(String username) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]*");
        Matcher matcher = pattern.matcher(username);
        return !matcher.matches();
    }

    /**
     * Checks fields in a fixed order and reports only the first failure through showToast; returns
     * true only when no rule failed.
     */
    private boolean validateInput(String phone, String code, String username, String password) {
        String errorMessage = null;
        int usernameLength = 0;
        int passwordLength = 0;

        try {
            // Lengths are counted in GBK bytes, so a CJK character counts as 2: "张三abcd" is 2*2+4
            // = 8 bytes and passes the 6 minimum, while "张三" is 4 bytes and fails. If GBK is
            // unavailable the plain char count is used instead.
            usernameLength = username.getBytes("GBK").length;
            passwordLength = password.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            usernameLength = username.length();
            passwordLength = password.length();
            e.printStackTrace();
        }

        if (StringUtil.isEmpty(phone)) {
            errorMessage = getString(R.string.error_empty_phone);
        } else if (phone.length() < 11) {
            errorMessage = getString(R.string.error_phone_length_error);
        } else if (!phone.startsWith("1")) {
            errorMessage = getString(R.string.error_phone_format_error);
        } else if (StringUtil.isEmpty(code)) {
            errorMessage = getString(R.string.error_empty_verification_code);
        } else if (StringUtil.isEmpty(username)) {
            errorMessage = getString(R.string.error_empty_username);
        } else if (usernameLength < 6) {
            errorMessage = getString(R.string.error_username_length_too_sort);
        } else if (isValidUsername(username)) {
            errorMessage = getString(R.string.error_username_inject);
        } else if (StringUtil.isEmpty(password)) {
            errorMessage = getString(R.string.error_empty_password);
        }

        if (errorMessage != null) {
            showToast(errorMessage);
            return false;
        }
        return true;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
    }

    /**
     * 弹窗显示提示。
     */
    final void showToast(String message) {
        // The toast is built once and reused, so its position, the top of the scroll view plus
        // 5dp, is fixed by the layout at the first message.
        if (toast == null) {
            toast = new CustomToast(this);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, scrollView.getTop() + LayoutUtil.dpToPx(this, 5));
        }
        toast.setCenterText((CharSequence) message);
        toast.show();
    }

    /**
     * Must run after initViews, since every listener is attached to a field that view mapping
     * fills in.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        usernameStatusIcon.setOnClickListener(this);

        passwordInput.setOnEditorActionListener(this);

        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        usernameInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        passwordInput.setOnFocusChangeListener(this);
        usernameInput.setOnFocusChangeListener(this);
    }

    private void requestVerificationCode() {
        NetworkUtil networkUtil = NetworkUtil.getInstance(this);
        // onClick has already disabled the code button, so the offline branch re-enables it;
        // otherwise the user could never request a code again.
        if (!networkUtil.isConnected()) {
            ToastManager.getInstance(this).show(getString(R.string.network_not_available), true);
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        } else {
            String phone = phoneInput.getText().toString();

            BaseRequest request = new CodeRequest(this, phone).setListener(new RequestManager.ResponseListener<Object>() {

                @Override
                public void onSuccess(ResultBean<Object> result, String message, boolean isCacheData, boolean finished) {
                }

                @Override
                public void onFailure(ResultBean<Object> result) {
                    // The server's message is preferred; the generic send-failed string is used
                    // only when that message is empty.
                    String toast = "";

                    if (!TextUtils.isEmpty(result.getMessage())) {
                        toast = result.getMessage();
                    } else {
                        toast = getString(R.string.send_code_failed);
                    }

                    // Restores the button and its label before stopping the countdown, so the user
                    // can retry immediately.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(getString(R.string.get_code));

                    showToast(toast);
                    codeTimer.cancel();
                    codeTimer.purge();
                }
            });
            // The countdown starts right after the request is sent, not when it succeeds; the
            // failure callback above stops it again.
            request.setHeaders(request.buildHeaders(request.getQuery())).execute();

            getCodeButton.setEnabled(false);

            codeTimer = new Timer();
            // Delay 0 with a 1000 ms period: the first tick shows 60 at once and later ticks
            // decrement each second.
            codeTimer.schedule(new CodeTimerTask(RegisterActivity.this), 0, 1000);
        }
    }

    private void checkUsername() {
        // Any earlier check still pending is cancelled so an older answer cannot overwrite the
        // icon for the current username.
        cancelAllRequest(USERNAME_REQUEST_TAG);

        String username = usernameInput.getText().toString();

        VerificationUsernameRequest request = new VerificationUsernameRequest(this, username);
        request.setListener(new RequestManager.ResponseListener<Object>() {

            @Override
            public void onSuccess(ResultBean<Object> result, String message, boolean isCacheData, boolean finished) {
                usernameStatusIcon.setImageResource(R.drawable.bus_icon_qualified);
            }

            @Override
            public void onFailure(ResultBean<Object> result) {
                // Results are ignored while the field has focus, because the user is editing again
                // and onFocusChange already reset the icon.
                if (!usernameInput.hasFocus()) {
                    switch (result.getCode()) {
                        // Only these server codes mark the username unqualified and show the
                        // server message; any other failure leaves the icon unchanged.
                        case 2002:
                        case 2003:
                        case 2013:
                            usernameStatusIcon.setImageResource(R.drawable.bus_icon_unqualified);
                            if (!StringUtil.isEmpty(result.getMessage())) {
                                showToast(result.getMessage());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        request.setHeaders(request.buildHeaders(request.getQuery())).execute();
    }

    private void doRegister() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (validateInput(phone, code, username, password)) {
            // Validation runs on the raw password. Only the encrypted-then-encoded value, the same as login sends, goes into
            // the request.
            password = Cipher.encode(Cipher.encrypt(password, Constants.APP_KEY_SUFFIX));

            BaseRequest request = new RegisterRequest(this, phone, username, code, password).setListener(new RequestManager.ResponseListener<User>() {

                @Override
                public void onSuccess(ResultBean<User> result, String message, boolean isCacheData, boolean finished) {
                    // The returned user is logged in at once so the profile request that follows
                    // carries its session; the phone typed here is attached because the form holds
                    // it.
                    User user = result.getResult();

                    user.setPhone(phoneInput.getText().toString());

                    UserManager.getInstance(RegisterActivity.this).login(user);

                    HashMap<String, String> params = new HashMap<String, String>();
                    Downloader.getInstance(RegisterActivity.this).addCommonParams(params);
                    // Fetches the full profile under INFO_REQUEST_TAG; the outcome is handled in
                    // notifySuccess or notifyFailed, which also close the progress dialog or
                    // screen.
                    RegisterActivity.this.addRequest(Parsing.PROFILE, params,
                            new TypeToken<ResultBean<User>>() {
                            }, 1, INFO_REQUEST_TAG, INFO_REQUEST_TAG);
                }

                @Override
                public void onFailure(ResultBean<User> result) {
                    // The dialog shown after sending is closed on every failure, but only code
                    // 2004 shows a specific message.
                    dismissProgressDialog();
                    int code = result.getCode();
                    String errorMessage = "";
                    if (code == 2004) {
                        errorMessage = getString(R.string.error_phone_code_not_matched);
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showToast(errorMessage);
                    }
                }
            });
            request.setHeaders(request.buildHeaders(request.getQuery())).execute();

            // Shown after execute; on success it stays up through the profile fetch and is
            // dismissed in notifySuccess.
            showProgressDialog(getString(R.string.register_progress_dialog_message));
        }
    }

    @Override
    public void finish() {
        // Pending requests of every tag are cancelled after finishing so no callback touches this
        // screen afterwards.
        super.finish();

        cancelAllRequest(CODE_REQUEST_TAG);
        cancelAllRequest(USERNAME_REQUEST_TAG);
        cancelAllRequest(REGISTER_REQUEST_TAG);
        cancelAllRequest(INFO_REQUEST_TAG);
    }

    @Override
    public void notifyFailed(Parsing requestApi, String message, boolean isCacheData, boolean finished,
            int requestCode, Object tag) {
        // -4 shows the network-unavailable message and -3 the register-failed message; any other
        // code shows nothing here.
        switch (requestCode) {
            case -4:
                showToast(getString(R.string.network_not_available));
                break;
            case -3:
                showToast(getString(R.string.register_result_failed));
                break;
            default:
                break;
        }

        // The tag is cast to String, so every request reaching this callback must carry a String
        // tag.
        String requestTag = (String) tag;
        if (requestTag.equals(CODE_REQUEST_TAG)) {
        } else if (requestTag.equals(USERNAME_REQUEST_TAG)) {
        } else if (requestTag.equals(REGISTER_REQUEST_TAG)) {
        } else if (requestTag.equals(INFO_REQUEST_TAG)) {
            // The user was logged in when registration succeeded; without the profile that login
            // is undone before the screen closes.
            UserManager.getInstance(this).logout();
            showToast(getString(R.string.user_info_failed));
            finish();
        }
    }

    @Override
    public void notifySuccess(Parsing requestApi, Object result, String message, boolean isCacheData,
            boolean finished, Object tag) {
        String requestTag = (String) tag;
        if (requestTag.equals(CODE_REQUEST_TAG)) {
        } else if (requestTag.equals(USERNAME_REQUEST_TAG)) {
            if (usernameInput.hasFocus()) {
            }
        } else if (requestTag.equals(REGISTER_REQUEST_TAG)) {
        } else if (requestTag.equals(INFO_REQUEST_TAG)) {
            // The profile result replaces the stored user, so the phone from the form and the
            // token from the user logged in after registering are copied onto it first.
            User user = (User) result;
            user.setPhone(phoneInput.getText().toString());
            user.setToken(UserManager.getInstance(this).getUser().getToken());

            UserManager.getInstance(this).login(user);
            dismissProgressDialog();
            showToast(getString(R.string.register_result_success));
            // Result code 1 lets the caller know registration and profile loading both completed.
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.register_phone_clear:
                phoneInput.setText("");
                break;
            case R.id.register_code_clear:
                codeInput.setText("");
                break;
            case R.id.register_password_clear:
                passwordInput.setText("");
                break;
            case R.id.register_username_status:
                usernameInput.setText("");
                break;
            case R.id.register_get_code_button:
                // Disabled right away to block repeated taps; requestVerificationCode re-enables
                // it if the device is offline.
                getCodeButton.setEnabled(false);
                getCodeButton.setClickable(false);

                requestVerificationCode();
                break;
            case R.id.register_register_button:
                doRegister();
                break;
            // The toggle shares the default branch, so a click from any view not listed above also
            // flips password visibility.
            case R.id.register_password_toggle:
            default:
                passwordVisible = !passwordVisible;
                passwordToggle.setImageLevel(passwordVisible ? 1 : 0);

                // The caret position is saved before setInputType and restored afterwards, so
                // switching visibility keeps the cursor where the user left it.
                int selectionEnd = passwordInput.getSelectionEnd();
                passwordInput.setInputType(passwordVisible
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setSelection(selectionEnd);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();

        super.onCreate(savedInstanceState);

        // Views are mapped before listeners are set, since setListeners dereferences the mapped
        // fields.
        initViews();
        setListeners();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action registers; returning false for any other action leaves it to the
        // default handling.
        boolean actionConsumed = actionId == EditorInfo.IME_ACTION_GO;
        if (actionConsumed) {
            doRegister();
        }
        return actionConsumed;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();

        switch (id) {
            case R.id.register_password_text:
                // Scrolls to the bottom the first time the password field gains focus and takes
                // focus back in case scrolling moved it. The flag stops that refocus from
                // scrolling again: the re-entry and any focus loss clear it instead.
                if (hasFocus && !scrolled) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    scrolled = true;
                    v.requestFocus();
                } else {
                    scrolled = false;
                }
                break;
            case R.id.register_username_text:
                // Length is counted in GBK bytes with the same fallback and 6-byte minimum as
                // validateInput.
                int usernameLength = 0;
                try {
                    usernameLength = usernameInput.getText().toString().getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    usernameLength = usernameInput.getText().length();
                    e.printStackTrace();
                }

                if (hasFocus) {
                    // Gaining focus drops any check in flight and marks the name unqualified until
                    // it is checked again.
                    cancelAllRequest(USERNAME_REQUEST_TAG);
                    usernameStatusIcon.setImageResource(R.drawable.bus_icon_unqualified);
                } else {
                    // Only names of 6 or more bytes go to the server; shorter ones are marked
                    // unqualified locally.
                    if (usernameLength >= 6) {
                        checkUsername();
                    } else {
                        usernameStatusIcon.setImageResource(R.drawable.bus_icon_unqualified);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, since the button may only be
     * changed there.
     */
    class CodeTimerTask extends TimerTask {

        final RegisterActivity activity;

        CodeTimerTask(RegisterActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With remainingSeconds at 60 the label reads 60, 59 … 1 over sixty ticks; the
                    // tick that finds 0, or any tick after the activity starts finishing, stops
                    // the timer.
                    if ((remainingSeconds != 0) && (!activity.isFinishing())) {
                        getCodeButton.setText(remainingSeconds + getString(R.string.str_second));
                        remainingSeconds--;
                    } else {
                        codeTimer.cancel();
                        codeTimer.purge();
                        // Controls are reset only while the activity is still alive; a finishing
                        // screen just stops the timer.
                        if (!activity.isFinishing()) {
                            remainingSeconds = 60;
                            getCodeButton.setEnabled(true);
                            getCodeButton.setClickable(true);
                            getCodeButton.setText(getString(R.string.get_code));
                        }
                    }
                }
            });
        }
    }
}
