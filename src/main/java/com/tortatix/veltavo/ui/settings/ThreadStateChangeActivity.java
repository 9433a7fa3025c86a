/*
 * Lets a logged-in user switch thread visibility between shown and hidden, and stores the choice
 * on the server. A radio change detaches the group listener, shows a progress dialog and sends
 * SET_THREAD_HIDE with type "1" for hidden or "0" for shown. notifySuccess and notifyFailed each
 * reattach the listener and dismiss the dialog. Success copies the checked state into the saved
 * user and sets RESULT_OK so SettingsActivity refreshes; failure flips the radio back. Check marks
 * are drawn as right-hand compound drawables by updateRadioIcons.
 */
package com.tortatix.veltavo.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.HashMap;

@ViewMapping(value = R.layout.activity_topic_show_state)
public class ThreadStateChangeActivity extends NetRequestWarpActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = ThreadStateChangeActivity.class.getName();

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ThreadStateChangeActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	@ViewMapping(value = R.id.back)
	private View backButton;

	@ViewMapping(value = R.id.tg_radio_group_topic_show)
	private RadioGroup threadStateGroup;

	@ViewMapping(value = R.id.tg_rb_show)
	private RadioButton visibleRadio;

	@ViewMapping(value = R.id.tg_rb_hide)
	private RadioButton hiddenRadio;

	/**
	 * 初始化数据
	 */
	private void initData() {

		ViewMappingUtil.mapViews(this, this);

		// Both marks are cleared first so that updateRadioIcons leaves exactly one drawn.
		visibleRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		hiddenRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		int defaultGroupId = 0;
		// getUser is dereferenced directly; SettingsActivity starts this screen only from a row it
		// enables while a user is logged in.
		if (UserManager.getInstance(getApplicationContext()).getUser().isThreadhide()) {
			defaultGroupId = R.id.tg_rb_hide;
		} else {
			defaultGroupId = R.id.tg_rb_show;
		}

		// This runs before bindListeners attaches the change listener, so setting the initial
		// selection sends no request.
		threadStateGroup.check(defaultGroupId);
		updateRadioIcons(defaultGroupId);
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		threadStateGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Any id other than the two radio buttons leaves both drawables as they were.
	 */
	public void updateRadioIcons(int checkId) {
		switch (checkId) {
			case R.id.tg_rb_show:
				visibleRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
				hiddenRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			case R.id.tg_rb_hide:
				visibleRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				hiddenRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
				break;
		}
	}

	@Override
	public void notifyFailed(Parsing parsing, String message, boolean cache, boolean refreshing, int errorCode,
							 Object params) {
		// Only -4 and -3 get a fixed toast. A non-empty server message is shown as well, so one
		// failure can produce two toasts.
		switch (errorCode) {
			case -4:
				toast(getString(R.string.error_network_unavailable));
				break;

			case -3:
				toast(getString(R.string.set_failed));
				break;
		}

		if (!StringUtil.isEmpty(message)) {
			toast(message);
		}

		// 更新选择
		int checkId = 0;
		// Reverts the failed choice; for example, a failed switch to hidden re-checks shown. The
		// listener is still detached at this point, so check() sends no new request.
		switch (threadStateGroup.getCheckedRadioButtonId()) {
			case R.id.tg_rb_show:
				checkId = R.id.tg_rb_hide;
				break;

			case R.id.tg_rb_hide:
				checkId = R.id.tg_rb_show;
				break;
		}
		// checkId stays 0 when nothing is checked, and then the selection is left alone.
		if (checkId != 0) {
			threadStateGroup.check(checkId);
			updateRadioIcons(checkId);
		}
		threadStateGroup.setOnCheckedChangeListener(this);
		dismissProgressDialog();
	}

	@Override
	public void notifySuccess(Parsing parsing, Object result, String tip, boolean cache, boolean refreshing, Object params) {
		toast(getString(R.string.modify_success));

		// 更新状态
		UserManager.getInstance(getApplicationContext()).getUser().setThreadhide(
				threadStateGroup.getCheckedRadioButtonId() == R.id.tg_rb_hide);
		// 保存用户信息
		UserManager.getInstance(getApplicationContext()).saveUser();

		// 设置设置成功
		setResult(Activity.RESULT_OK);

		// The listener is reattached only now, so changes made while the request was pending send
		// no further request.
		threadStateGroup.setOnCheckedChangeListener(this);

		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				break;

			default:
				break;
		}
		// Every click finishes the screen; only the back button is bound to this listener.
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		updateRadioIcons(checkId);
		// Detached until the request answers, so the revert in notifyFailed cannot loop back into
		// a new request.
		group.setOnCheckedChangeListener(null);
		showProgressDialog(getString(R.string.modifying));
		HashMap<String, String> params = new HashMap<String, String>();
		Downloader.getInstance(this).addCommonParams(params);
		// The server expects "1" to hide threads and "0" to show them.
		params.put("type", checkId == R.id.tg_rb_hide ? "1" : "0");
		addRequest(Parsing.SET_THREAD_HIDE, params, new TypeToken<ResultBean<User>>() {
		}, 1, TAG, TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useSwipeLayout();
		super.onCreate(savedInstanceState);
		// initData must run before bindListeners so that the initial check() does not fire
		// onCheckedChanged.
		initData();
		bindListeners();
	}
}
