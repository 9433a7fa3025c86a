/*
 * A password-recovery screen where the account is either a phone number or an email address,
 * depending on the `useEmail` toggle. `sendCode` asks the server for a verification code and
 * starts a one-second countdown, run by `CodeTimerTask` on the UI thread. `submit` sends the code
 * and new password, logs in the returned user, then fetches the profile through `addRequest`
 * tagged with `INFO_TAG`. `notifySuccess` or `notifyFailed` finishes that flow. The flags
 * `useEmail` and `sendingCode`, and the fields `countdown` and `codeTimer`, are shared by the
 * watchers, the click handler, the request callbacks and the timer task.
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

import com.syvetro.net.NetworkUtil;
import com.syvetro.ui.ToastManager;
import com.syvetro.util.LayoutUtil;
import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.FoundPasswordRequest;
import com.tortatix.veltavo.net.api.PhonePasswordRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.StringUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import veltavo.tortatix.com.customview.CustomToast;

/**
 * 该类实现找回密码功能。
 * 
 */
@ViewMapping(R.layout.activity_find_password)
public class FindPasswordActivity extends NetRequestWarpActivity implements View.OnClickListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/**
	 * These tags are only used to cancel requests in `finish`; in this class only `INFO_TAG` is
	 * passed to `addRequest`.
	 */
	private static final String PHONE_CODE_TAG = FindPasswordActivity.class.getName() + "_phone_code";
	private static final String EMAIL_CODE_TAG = FindPasswordActivity.class.getName() + "_email_code";
	private static final String LOGIN_TAG = FindPasswordActivity.class.getName() + "_login";
	/**
	 * Passed as both tag arguments of the profile `addRequest` call, and compared against the
	 * `object` argument in `notifySuccess` and `notifyFailed` to recognise that request.
	 */
	static final String INFO_TAG = FindPasswordActivity.class.getName() + "_info";

	/**
	 * With one tick per 1000 ms, the button shows 60 down to 1 before it is reset.
	 */
	private static final int COUNTDOWN_TOTAL = 60; // 重发时间

	/**
	 * 构造该Activity的Intent对象实例。
	 * 
	 * @param context
	 *            上下文
	 * @return Intent对象
	 */
	public static Intent createIntent(final Context context) {
		final Intent intent = new Intent(context, FindPasswordActivity.class);
		// If an instance is already in the task, the activities above it are removed and that
		// instance is reused instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // 弹出上面所有activity
		return intent;
	}

	// 返回按钮
	@ViewMapping(R.id.back_button)
	private View backButton;

	// 帐号输入框
	@ViewMapping(R.id.input_account)
	EditText accountInput;

	// 密码输入框
	@ViewMapping(R.id.input_password)
	EditText passwordInput;

	// 清除密码按钮
	@ViewMapping(R.id.clear_password_button)
	View clearPasswordButton;

	// 切换密码可见性按钮
	@ViewMapping(R.id.password_visible_toggle)
	private ImageView passwordToggle;

	// 验证码
	@ViewMapping(R.id.input_code)
	EditText codeInput;

	// 清除帐号按钮
	@ViewMapping(R.id.clear_account_button)
	View clearAccountButton;

	// 清除验证码
	@ViewMapping(R.id.clear_code_button)
	View clearCodeButton;

	// 获取验证码按钮
	@ViewMapping(R.id.get_code_button)
	Button codeButton;

	// 马上登录按钮
	@ViewMapping(R.id.login_button)
	View submitButton;

	// 输入框滑动控制
	@ViewMapping(R.id.scroll_content)
	private ScrollView scrollView;

	// 切换手机与邮箱方式
	@ViewMapping(R.id.mode_switch)
	private TextView switchModeText;

	// 密码可见性标记
	private boolean passwordVisible;

	// 是否使用邮箱方式的标记
	boolean useEmail;

	/**
	 * Set after the first scroll so that the `requestFocus` call inside `onFocusChange` does not
	 * scroll again.
	 */
	private boolean scrolledOnFocus;

	// 提示框
	private CustomToast toast;

	// 倒计时定时器
	Timer codeTimer;
	// 倒计时秒数
	int countdown = COUNTDOWN_TOTAL;

	/**
	 * True from `sendCode` until the countdown ends or the request fails; while it is set,
	 * `accountWatcher` leaves `codeButton` alone so typing cannot re-enable it mid-countdown.
	 */
	AtomicBoolean sendingCode = new AtomicBoolean();

	// 表单监听器
	@SuppressWarnings("deprecation")
	private TextWatcher formWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(final Editable editable) {

			// Shared by the code and password inputs; the account's clear button is handled by
			// `accountWatcher` instead.
			clearPasswordButton.setVisibility(passwordInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

			clearCodeButton.setVisibility(codeInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

			// Same three-field condition as in `accountWatcher`, so the submit state stays
			// consistent whichever field changed last.
			submitButton.setEnabled(accountInput.getText().length() > 0 && codeInput.getText().length() > 0
					&& passwordInput.getText().length() > 0);

		}

		@Override
		public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
		}

	};

	@SuppressWarnings("deprecation")
	private TextWatcher accountWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(final Editable editable) {

			clearAccountButton.setVisibility(accountInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);

			final CharSequence username = accountInput.getText();

			submitButton.setEnabled(username.length() > 0 && codeInput.getText().length() > 0
					&& passwordInput.getText().length() > 0);

			if (!sendingCode.get()) {
				// Phone mode needs exactly 11 characters starting with "1"; email mode uses
				// `StringUtils.isValidEmail`. `CodeTimerTask` repeats this rule when the countdown
				// ends.
				codeButton.setEnabled(useEmail ? StringUtils.isValidEmail(username.toString()) : username.length() == 11
						&& username.toString().startsWith("1"));
			}

		}

		@Override
		public void beforeTextChanged(final CharSequence sequence, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence sequence, final int start, final int before, final int count) {
		}

	};

	/**
	 * 显示提示框
	 * 
	 * @param message
	 */
	private void showToast(final String message) {
		if (toast == null) {
			toast = new CustomToast(this);
			// Created once and positioned 5dp below the top of the scroll view as measured at the
			// first call; later layout changes do not move it.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, scrollView.getTop() + LayoutUtil.dipToPx(this, 5));
		}
		toast.setCenterText((CharSequence) message);
		toast.show();
	}

	/**
	 * 验证输入合法性
	 * 
	 * @param username
	 *            帐号
	 * @param code
	 *            验证码
	 * @param password
	 *            密码
	 * @return 断言结果
	 */
	private boolean validateInputs(final String username, final String code, final String password) {
		// The first failing check decides the message; for example, "12345" in phone mode gets the
		// phone-invalid message, not the prefix message, because the length is tested first.
		String message = null;
		if (StringUtil.isEmpty(username)) {
			message = getString(useEmail ? R.string.toast_error_user_email_null : R.string.toast_error_name_null);
		} else if (!useEmail && username.length() < 11) {
			message = getString(R.string.toast_error_phone_invalid);
		} else if (useEmail && !StringUtils.isValidEmail(username)) {
			message = getString(R.string.toast_error_email_invalid);
		} else if (!useEmail && !username.startsWith("1")) {
			message = getString(R.string.toast_error_phone_start_invalid);
		} else if (StringUtil.isEmpty(code)) {
			message = getString(R.string.toast_error_code_null);
		} else if (StringUtil.isEmpty(password)) {
			message = getString(R.string.toast_error_password_null);
		}
		if (message != null) {
			showToast(message);
			return false;
		}

		return true;
	}

	/**
	 * 初始化布局
	 */
	private void injectViews() {
		// Fills the `@ViewMapping` fields; it must run before `bindListeners`, which dereferences
		// them.
		ViewMappingUtil.mapViews(this, this);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		switchModeText.setOnClickListener(this);
		passwordInput.setOnEditorActionListener(this);
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);

		// The account field has its own watcher because it also controls whether the code button
		// is enabled.
		accountInput.addTextChangedListener(accountWatcher);
		codeInput.addTextChangedListener(formWatcher);
		passwordInput.addTextChangedListener(formWatcher);
		passwordInput.setOnFocusChangeListener(this);
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {

		// Returns before `sendingCode` is set and before the timer starts, so the code button
		// stays usable.
		if (!NetworkUtil.getInstance(this).isNetworkAvailable()) {
			ToastManager.getInstance(this).show(getString(R.string.network_not_available), true);
			return;
		}

		sendingCode.set(true);

		final String user = accountInput.getText().toString();
		// "2" means email and "1" means phone, the same encoding that `submit` uses.
		final String type = useEmail ? "2" : "1";

		BaseRequest request = new FoundPasswordRequest(this, type, user)
				.setListener(new ResponseListener<Object>() {

					@Override
					public void onFailure(final ResultBean<Object> bean) {
						// Undoes everything `sendCode` set up: clears the flag, re-enables and
						// relabels the button, stops the timer and restores the full countdown.
						// `onSuccess` does nothing, so the countdown simply continues.
						sendingCode.set(false);
						codeButton.setEnabled(true);
						codeButton.setText(getString(R.string.find_password_get_v_code_btn));
						if (!StringUtil.isEmpty(bean.getMessage())) {
							showToast(bean.getMessage());
						}
						// 关闭定时器
						codeTimer.cancel();
						codeTimer.purge();
						countdown = COUNTDOWN_TOTAL;
					}

					@Override
					public void onSuccess(final ResultBean<Object> bean, final String message, final boolean isEmpty,
							final boolean isRefreshCacheNeeded) {

					}
				});
		request.setHeaders(request.buildHeaders(request.getQuery())).execute();

		// Disabled right away; the first timer tick runs with zero delay and replaces the label
		// with "60" plus the seconds suffix.
		codeButton.setEnabled(false);
		// 开启新的线程用来重发设置倒计时
		codeTimer = new Timer();
		// A fresh `Timer` is created on each send; `onFailure` and `CodeTimerTask` cancel it
		// through this field.
		codeTimer.schedule(new CodeTimerTask(this), 0, 1000);
	}

	/**
	 * 提交
	 */
	private void submit() {

		final String username = accountInput.getText().toString();
		final String code = codeInput.getText().toString();
		final String password = passwordInput.getText().toString();

		// On invalid input `validateInputs` has already shown a toast and no request is sent.
		if (validateInputs(username, code, password)) {

			String type = useEmail ? "2" : "1";

			BaseRequest request = new PhonePasswordRequest(this, type, code, username, password)
					.setListener(new ResponseListener<User>() {

						@Override
						public void onFailure(final ResultBean<User> bean) {

							dismissProgressDialog();

							String message = "";
							// Only this result code, which maps to the wrong-code string, produces
							// a toast; any other failure just closes the dialog silently.
							if (bean.getCode() == 2004) {
								message = getString(R.string.find_password_check_v_code_wrong);
							}

							if (!TextUtils.isEmpty(message)) {
								showToast(message);
							}
						}

						@Override
						public void onSuccess(final ResultBean<User> bean, final String message, final boolean isEmpty,
								final boolean isRefreshCacheNeeded) {

							// The profile is fetched only after this login, so `notifySuccess` can
							// copy the stored token; in phone mode the phone number comes from the
							// input field.
							User user = bean.getResult();

							String phone = accountInput.getText().toString();

							if (!useEmail) {
								user.setPhone(phone);
							}

							UserManager.getInstance(FindPasswordActivity.this).login(user);

							HashMap<String, String> tokenQuery = new HashMap<String, String>();
							Downloader.getInstance(FindPasswordActivity.this).addCommonParams(tokenQuery);

							addRequest(Parsing.PROFILE, tokenQuery, new TypeToken<ResultBean<User>>() {
							}, 1, INFO_TAG, INFO_TAG);

						}
					});
			request.setHeaders(request.buildHeaders(request.getQuery())).execute();

			// The dialog stays open through the profile request and is dismissed in
			// `notifySuccess`.
			showProgressDialog(getString(R.string.login_submitting));
		}
	}

	@Override
	public void finish() {

		super.finish();

		// Runs after `super.finish`, so the pending requests are cancelled even if the screen
		// closes on its own during the flow.
		cancelAllRequest(PHONE_CODE_TAG);
		cancelAllRequest(EMAIL_CODE_TAG);
		cancelAllRequest(LOGIN_TAG);
		cancelAllRequest(INFO_TAG);
	}

	@Override
	public void notifyFailed(final Parsing parsing, final String message, final boolean error, final boolean cancelled,
			final int what, final Object object) {

		// Only these two values of `what` show a generic error; any other value shows nothing
		// here.
		switch (what) {
		case -4:
			showToast(getString(R.string.toast_error_connect));
			break;
		case -3:
			showToast(getString(R.string.toast_error_internal));
			break;
		default:
			break;
		}

		// Assumes `object` is always a String tag. If the profile fetch fails, the user who was
		// logged in after the reset is logged out again and the screen closes.
		final String tag = (String) object;
		if (tag.equals(INFO_TAG)) {
			UserManager.getInstance(this).logout();
			showToast(getString(R.string.toast_error_get_info_failed));
			finish();
		}
	}

	@Override
	public void notifySuccess(final Parsing parsing, final Object result, final String message, final boolean cached,
			final boolean fresh, final Object object) {

		final String tag = (String) object;
		if (tag.equals(INFO_TAG)) {
			User user = (User) result;
			
			String phone = accountInput.getText().toString();
			if (!useEmail) {
				user.setPhone(phone);
			}
			
			// The profile response carries no token that is used here; the token comes from the
			// user stored by `login` in `submit`'s success callback.
			user.setToken(UserManager.getInstance(this).getUser().getToken());
			UserManager.getInstance(this).login(user);
			
			dismissProgressDialog();
			showToast(getString(R.string.toast_password_reset_succ));
			
			// `RESULT_FIRST_USER` tells the caller that the reset succeeded and the user is logged
			// in.
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}

	// ---------------------
	// Interface
	// ---------------------

	// 监听器
	@Override
	public void onClick(final View v) {
		// `default` sits in the middle of the switch but still only catches IDs with no matching
		// case, which in practice means the mode-switch text.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.password_visible_toggle:

			passwordVisible = !passwordVisible;
			passwordToggle.setImageLevel(passwordVisible ? 1 : 0);

			// `setInputType` moves the cursor, so its end position is saved here and restored
			// afterwards.
			final int selection = passwordInput.getSelectionEnd();
			passwordInput.setInputType(passwordVisible ? InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setSelection(selection);

			break;
		case R.id.clear_password_button:
			passwordInput.setText("");
			break;
		case R.id.login_button:
			submit();
			break;
		default:
			// 切换手机与邮箱方式

			useEmail = !useEmail;

			switchModeText.setText(useEmail ? getString(R.string.register_selector_mode_phone_tip)
					: getString(R.string.register_selector_mode_email_tip));
			accountInput.setHint(useEmail ? getString(R.string.input_email) : getString(R.string.input_phone));
			accountInput.setInputType(useEmail ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					: InputType.TYPE_CLASS_PHONE);
			// Phone mode is capped at 11 characters and email is effectively unbounded; this
			// replaces any filters set on the field before.
			InputFilter[] FilterArray = { new InputFilter.LengthFilter(useEmail ? Integer.MAX_VALUE : 11) };
			accountInput.setFilters(FilterArray);

			// Clearing the fields fires the watchers, which recompute the clear, submit and code
			// buttons under the new mode.
			accountInput.setText("");
			codeInput.setText("");

			break;
		case R.id.clear_account_button:
			accountInput.setText("");
			break;
		case R.id.clear_code_button:
			codeInput.setText("");
			break;
		case R.id.get_code_button:
			sendCode();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		useSwipeLayout();
		super.onCreate(savedInstanceState);
		injectViews();
		bindListeners();
	}

	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		// Pressing the keyboard's Go key in the password field submits just like the button does;
		// returning true consumes the event.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			submit();
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		// The first time focus is gained, the view scrolls to the bottom and requests focus back.
		// The flag sends the refocus into the `else` branch, which clears it, so the next focus
		// gain scrolls again.
		if (hasFocus && !scrolledOnFocus) {
			// 获得焦点时滚动到底部
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			scrolledOnFocus = true;
			view.requestFocus();
		} else {
			scrolledOnFocus = false;
		}
	}

	/**
	 * Runs on the `Timer` thread and posts each tick to the UI thread, because it changes views
	 * and reads the activity's fields.
	 */
	static class CodeTimerTask extends TimerTask {

		private FindPasswordActivity activity;

		CodeTimerTask(FindPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Stops the timer when the countdown reaches 0 or the activity is finishing.
					// The UI is reset only if the activity is still alive, but `sendingCode` is
					// cleared in both cases.
					if (activity.countdown == 0 || activity.isFinishing()) {
						activity.codeTimer.cancel();
						activity.codeTimer.purge();
						if (!activity.isFinishing()) {
							activity.countdown = COUNTDOWN_TOTAL;

							CharSequence username = activity.accountInput.getText();
							activity.codeButton.setEnabled(activity.useEmail ? StringUtils.isValidEmail(username.toString())
									: username.length() == 11 && username.toString().startsWith("1"));
							activity.codeButton.setText(activity.getString(R.string.find_password_get_v_code_btn));
						}
						activity.sendingCode.set(false);
						return;
					}
					// The value is shown first and then decremented, so ticks show 60 down to 1
					// and the 61st tick, about 60 s after the send, performs the reset.
					activity.codeButton.setText(activity.countdown + activity.getString(R.string.second));
					activity.countdown--;
				}
			});
		}
	}

}
