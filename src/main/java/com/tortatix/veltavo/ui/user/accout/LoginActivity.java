/*
 * Runs the login screen. Views are bound from @ViewMapping annotations and the account field is
 * prefilled from the stored user. On submit, both fields must be non-empty, and the password is
 * transformed twice before a LoginRequest is sent with headers built from its query. On success
 * the returned user, which holds the token, is stored and a profile request tagged infoTag is
 * queued; notifySuccess then stores the profile with that token and closes with RESULT_LOGGED_IN.
 * Register and find-password screens that return RESULT_LOGGED_IN also close this one.
 */
package com.tortatix.veltavo.ui.user.accout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.tortatix.veltavo.net.api.LoginRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.Cipher;
import com.tortatix.veltavo.util.LogUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import veltavo.tortatix.com.customview.CustomToast;

@ViewMapping(value = R.layout.layout_login)
public class LoginActivity extends NetRequestWarpActivity {

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and clears the
     * activities above it, so a second login screen is not stacked.
     */
    public static Intent createIntent(Context context) {
        Intent result = new Intent(context, LoginActivity.class);
        result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return result;
    }

    /**
     * Flipped by the password toggle. It picks both the toggle image level (1 shown, 0 hidden) and
     * the password input type.
     */
    boolean passwordVisible;

    /**
     * Set once the password field has been scrolled into view on focus. It is cleared on the next
     * focus callback, so each fresh focus scrolls again.
     */
    boolean keyboardScrolled;

    @ViewMapping(value = R.id.action_close)
    private View closeView;

    @ViewMapping(value = R.id.title)
    private TextView titleView;

    @ViewMapping(value = R.id.forgot_password)
    private TextView forgotPasswordView;

    @ViewMapping(value = R.id.register)
    private Button registerButton;

    @ViewMapping(value = R.id.username_input)
    EditText accountInput;

    @ViewMapping(value = R.id.password_input)
    EditText passwordInput;

    @ViewMapping(value = R.id.login)
    Button loginButton;

    @ViewMapping(value = R.id.password_toggle)
    ImageView passwordToggle;

    @ViewMapping(value = R.id.account_clear)
    View clearAccountView;

    @ViewMapping(value = R.id.password_clear)
    View clearPasswordView;

    @ViewMapping(value = R.id.scrollView)
    ScrollView scrollView;

    private CustomToast toast;

    /**
     * Set when the profile fetch succeeds, and passed up when a child screen returns it in
     * onActivityResult.
     */
    public static final int RESULT_LOGGED_IN = 1;

    /**
     * The two tags route callbacks in notifyFailed and notifySuccess, and finish cancels requests
     * under both.
     */
    private static final String loginTag = LoginActivity.class.getName() + "_login";

    private static final String infoTag = LoginActivity.class.getName() + "_info";


    private final String logTag = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Views are mapped before listeners are bound because bindListeners reads the mapped
        // fields, which are null until mapViews runs.
        initViews();
        bindListeners();
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        UserManager userManager = UserManager.getInstance(this);
        User user = userManager.getUser();

        titleView.setText(getString(R.string.txt_login));
        accountInput.setHint(getString(R.string.txt_input_login_account_hint));
        // The prefill happens before the text watcher is attached, so the clear button is shown by
        // hand here. The cursor goes to the end of the name.
        if (null != user && !StringUtil.isEmpty(user.getName())) {
            accountInput.setText(user.getName());
            accountInput.setSelection(accountInput.getText().length());
            clearAccountView.setVisibility(View.VISIBLE);
        }

        // setFilters replaces any filters already on the field, so the account input is capped at
        // exactly 15 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(15);
        accountInput.setFilters(filters);
    }

    /**
     * Stores the user, which carries the login token, and queues the profile request with the
     * common params. It passes infoTag so that notifySuccess and notifyFailed treat the reply as
     * the profile step.
     */
    private void saveUserAndFetchProfile(User user) {
        user.setName(accountInput.getText().toString());
        UserManager.getInstance(this).login(user);

        HashMap<String, String> params = new HashMap<String, String>();
        Downloader request = Downloader.getInstance(this);
        request.addCommonParams(params);
        addRequest(Parsing.PROFILE, params, new TypeToken<ResultBean<User>>() {
        }, 1, infoTag, infoTag);
    }


    private boolean validateInput(String username, String password) {
        try {
            int bxLength = password.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            int bxLen = password.length();
            e.printStackTrace();
        }
        // Only the first missing field is reported. If both are empty, only the username hint is
        // shown.
        String error = null;
        if (StringUtil.isEmpty(username)) {
            error = getString(R.string.txt_input_login_username_hint);
        } else if (StringUtil.isEmpty(password)) {
            error = getString(R.string.txt_input_login_password_hint);
        }

        if (error != null) {
            showToast(error);
            return false;
        }
        return true;
    }

    private boolean hasInvalidCharacters(String username) {
        return !username.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]*");
    }

    private void bindListeners() {
        closeView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);

        passwordToggle.setOnClickListener(clickListener);
        clearAccountView.setOnClickListener(clickListener);
        clearPasswordView.setOnClickListener(clickListener);

        passwordInput.setOnEditorActionListener(editorActionListener);

        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        passwordInput.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * One CustomToast is created lazily and reused, placed top-center 5dp down. Later calls only
     * replace its text.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = new CustomToast(this);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, LayoutUtil.dpToPx(this, 5));
        }
        toast.setCenterText(msg);
        toast.show();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Among the bound views, only the password toggle has no case of its own, so it is the
            // one handled by default.
            switch (v.getId()) {
                case R.id.action_close:
                    finish();
                    break;
                case R.id.login:
                    // The button is disabled to stop repeated taps. The failure callbacks and the text
                    // watcher enable it again.
                    v.setEnabled(false);
                    login();
                    break;
                case R.id.register:
                    openRegister();
                    break;
                case R.id.forgot_password:
                    // Request code 0 is not checked. onActivityResult reacts only to the result
                    // code.
                    startActivityForResult(FindPasswordActivity.createIntent(getApplicationContext()), 0);
                    break;
                case R.id.account_clear:
                    // Clearing the text fires the text watcher, which hides this clear button and
                    // disables login.
                    accountInput.setText("");
                    break;
                case R.id.password_clear:
                    passwordInput.setText("");
                    break;
                default:
                    passwordVisible = !passwordVisible;
                    passwordToggle.setImageLevel(passwordVisible ? 1 : 0);
                    // setInputType can move the cursor, so the selection end is saved here and
                    // restored afterwards.
                    int pos = passwordInput.getSelectionEnd();
                    passwordInput.setInputType(passwordVisible
                            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(pos);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // The keyboard Go action on the password field runs the same login path as the button.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login();
                handled = true;
            }
            return handled;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit in either field recomputes all three states from both fields. For
            // example, account "a" with an empty password shows the account clear button, hides
            // the password one and disables login.
            clearAccountView.setVisibility(accountInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            clearPasswordView.setVisibility(passwordInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            loginButton.setEnabled(accountInput.getText().length() > 0 && passwordInput.getText().length() > 0);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus && !keyboardScrolled) {
                int[] location = new int[2];
                passwordInput.getLocationOnScreen(location);
                // Scrolls by how far the field's screen Y lies past the scroll view's height. A
                // field at y=900 in a 600px view scrolls to 300, while y=400 gives -200, which is
                // clamped to 0.
                int scrollPos = location[1] - scrollView.getMeasuredHeight();
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                scrollView.smoothScrollTo(0, scrollPos);
                keyboardScrolled = true;
                // The focus request is repeated after the scroll so the password field keeps
                // focus.
                v.requestFocus();
            } else {
                // Reached on focus loss and on any focus gain while the flag is already set, so
                // the flag alternates instead of sticking.
                keyboardScrolled = false;
            }
        }
    };

    void login() {
        String username = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!validateInput(username, password)) {
            return;
        }

        // The password is encrypted with the app key suffix and then encoded. LoginRequest
        // receives only the transformed value, never the typed text.
        password = Cipher.encrypt(password, Constants.APP_KEY_SUFFIX);
        password = Cipher.encode(password);

        BaseRequest request = new LoginRequest(this, username, password).setListener(new RequestManager.ResponseListener<User>() {
            @Override
            public void onFailure(ResultBean<User> result) {
                // A failed login closes the progress dialog and re-enables the button. It shows
                // the server message when one is present, otherwise a generic failure text.
                dismissProgressDialog();
                loginButton.setEnabled(true);

                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastManager.getInstance(LoginActivity.this).show(result.getMessage(), true);
                } else {
                    ToastManager.getInstance(LoginActivity.this).show(getString(R.string.login_failed), true);
                }
            }

            @Override
            public void onSuccess(ResultBean<User> result, String rawInfo, boolean fromCache, boolean
                    isTimeout) {
                LogUtils.error(logTag, "----------->登录成功！");
                User user = result.getResult();
                // The stored name comes from the account field, not from the server response.
                user.setName(accountInput.getText().toString());
                // 先保存 用于保存token
                UserManager.getInstance(LoginActivity.this).login(user);
                saveUserAndFetchProfile(user);
            }
        });
        String utl = request.getQuery();
        LogUtils.error(logTag, "header------>" + request.buildHeaders(utl));
        // Headers are derived from the request's own query string, so they must be built after the
        // request is constructed.
        request.setHeaders(request.buildHeaders(utl)).execute();

        // The dialog stays up until a failure callback or the profile success dismisses it.
        showProgressDialog(getString(R.string.login_loading));
    }

    void openRegister() {
        startActivityForResult(RegisterActivity.newIntent(getApplicationContext()), 0);
    }

    /**
     * Requests queued under either tag are cancelled whenever the screen closes, including after a
     * successful login.
     */
    @Override
    public void finish() {
        super.finish();
        cancelAllRequest(loginTag);
        cancelAllRequest(infoTag);
    }

    @Override
    public void notifyFailed(Parsing request, String errorMsg, boolean fromCache, boolean isTimeout, int code, Object tag) {
        String tagName = (String) tag;
        switch (code) {
            case -3:
                showToast(getString(R.string.login_failed));
                break;
            case -4:
                showToast(getString(R.string.network_not_available));
                break;
        }
        if (tagName.equals(loginTag)) {
            if (!StringUtil.isEmpty(errorMsg)) {
                showToast(errorMsg);
            }
        } else if (tagName.equals(infoTag)) {
            // A failed profile fetch logs out the user stored after login, so a login that is only
            // half done is not kept.
            UserManager.getInstance(this).logout();
            showToast(getString(R.string.login_failed));
        }
        // Every failure path ends by re-enabling login and dismissing the dialog, whatever the
        // code or tag.
        loginButton.setEnabled(true);
        dismissProgressDialog();
    }

    @Override
    public void notifySuccess(Parsing request, Object result, String rawInfo, boolean fromCache, boolean isTimeout, Object tag) {
        String tagName = (String) tag;
        User user = (User) result;
        // Only the profile reply is handled here. The name is taken from the input and the token
        // from the user stored after login, because the profile object replaces the stored user.
        if (tagName.equals(infoTag)) {
            user.setName(accountInput.getText().toString());
            user.setToken(UserManager.getInstance(this).getUser().getToken());
            UserManager.getInstance(this).login(user);

            dismissProgressDialog();
            showToast(getString(R.string.login_done));
            setResult(RESULT_LOGGED_IN);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_LOGGED_IN passes it up and closes the login screen,
        // whatever the request code.
        if (resultCode == RESULT_LOGGED_IN) {
            setResult(RESULT_LOGGED_IN);
            finish();
        }
    }
}
