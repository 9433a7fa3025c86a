/*
 * Shows a 30-day sign-in calendar and lets the user sign in for today. On creation it maps views,
 * sets up the list and loading overlay, then requests the sign info; a successful reply stores
 * signInfo, rebuilds the day list and sets the button and status text. Tapping the button sends
 * the sign request, and a success updates the stored info locally instead of fetching it again. If
 * the info request fails with 1111, the screen signs at once and closes on either outcome, driven
 * by the static signRetry flag.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.SignBean;
import com.tortatix.veltavo.ui.forum.bean.SignInfoBean;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.activity_forum_sign_in)
public class ForumSignInActivity extends NetRequestWarpActivity implements View.OnClickListener {

    @ViewMapping(R.id.forum_sign_header_layout)
    private RelativeLayout headerLayout;

    @ViewMapping(R.id.forum_sign_back_button)
    private ImageView backButton;

    @ViewMapping(R.id.forum_sign_today_status_text)
    private TextView statusText;
    @ViewMapping(R.id.forum_sign_scrollView)
    ScrollView scrollView;
    @ViewMapping(R.id.forum_sign_day_list)
    private ListView listView;
    @ViewMapping(R.id.forum_sign_button)
    private TextView signButton;
    @ViewMapping(R.id.forum_sign_layout)
    private RelativeLayout signLayout;


    /**
     * Shared by every instance and rewritten on each buildSignList call; index i holds the label
     * for day i + 1.
     */
    public static String[] dayLabels = new String[30];

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForumSignInActivity.class);
        return intent;
    }

    private ArrayList<SignBean> signList = new ArrayList<SignBean>();

    private SignInfoAdapter signAdapter;

    private SignInfoBean signInfo;

    /**
     * description: 更新每日签到信息
     *
     * @param status   已签到为 1, 否则为 0
     * @param signBean 签到数据
     */
    private void updateSignFlag(int status, SignBean signBean) {
        // A signed day (status 1) gets coins 0, and any other status gives coins 1.
        if (status == 1) {
            signBean.coins = 0;
        } else {
            signBean.coins = 1;
        }
    }

    /**
     * Set when the info request fails with 1111. A sign result then closes the activity instead of
     * updating the list. Each new screen starts with it false.
     */
    public static boolean signRetry = false;
    /**
     * Rebuilds all 30 day entries, so signInfo must be set and signAdapter created first. Each
     * entry gets its label, a maxDays of 1 when its index is below signInfo.currentDays, and a
     * currentDays taken from coins at that index, or from the last coin once coins runs out, which
     * needs coins to be non-empty. With currentDays 3 and five coins, days 1–3 are flagged signed,
     * and days 6–30 all repeat coins[4].
     */
    private void buildSignList(ArrayList<Integer> coins) {
        // 创建日期描述
        for (int i = 0; i < 30; i++) {
            // Indices 0 to 8 are days 1 to 9 and use the first format; days 10 to 30 use the
            // second.
            if (i < 9) {
                dayLabels[i] = String.format(getString(R.string.forum_sign_in_format), (i + 1));
            } else {
                dayLabels[i] = String.format(getString(R.string.forum_sign_in_format2), (i + 1));
            }
        }
        int currentPosition = signInfo.currentDays;
        ArrayList<SignBean> list = new ArrayList<SignBean>();
        int coinCount = coins.size();
        int status = 1;
        for (int index = 0; index < 30; index++) {
            SignBean signBean = new SignBean();
            if (index < currentPosition) {
                signBean.maxDays = status;
            }
            if (index < coinCount) {
                signBean.currentDays = coins.get(index);
            } else {
                signBean.currentDays = coins.get(coins.size() - 1);
            }
            signBean.message = dayLabels[index];
            updateSignFlag(signBean.maxDays, signBean);
            list.add(signBean);
        }

        // The adapter holds this same signList, so the list is refilled in place before the
        // adapter is notified.
        signList.clear();
        signList.addAll(list);
        signAdapter.notifyDataSetChanged();
    }

    private void bindClickListeners() {
        signButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    LoadingHelper loadingHelper;

    private void initLoading() {
        // A retry tap on the overlay sends the info request again.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadingHelper.setLoading(false);

                loadSignInfo();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(this), scrollView);
    }

    private void initList() {
        signAdapter = new SignInfoAdapter(this, signList);
        listView.setAdapter(signAdapter);
        // Posting defers the scroll until after layout, when the list has content to scroll to the
        // bottom of.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void refreshView() {
        updateStatusText();
        if (signInfo == null) {
            return;
        }
        // 如果没有签到权限
        if (signInfo.signinPerm == 0) {
            signButton.setText(getString(R.string.forum_sign_no_permission));
            signLayout.setSelected(true);
            signButton.setEnabled(false);
            // Without permission, the text set by updateStatusText is replaced: by permMsg when it
            // is not empty, otherwise by the default string.
            String textStr = getString(R.string.forum_sign_in_to_low);
            if (!StringUtil.isEmpty(signInfo.permMsg)) {
                textStr = signInfo.permMsg;
            }
            statusText.setText(textStr);
        } else {
            if (signInfo.hasSign) {
                signButton.setText(getString(R.string.forum_signined));
                signLayout.setSelected(true);
                signButton.setEnabled(false);
            } else {
                signButton.setText(getString(R.string.text_signbtn));
                // Only the text and selection change here; the button keeps whatever enabled state
                // it already had.
                signLayout.setSelected(false);
            }
        }
    }

    public void loadSignInfo() {
        loadingHelper.setLoading(false);
        HashMap<String, String> param = new HashMap<String, String>();
        addRequest(Parsing.SIGN_INFO, param, new TypeToken<ResultBean<SignInfoBean>>() {
        }, 1, null, null);
    }

    public void doSign() {
        HashMap<String, String> param = new HashMap<String, String>();
        addRequest(Parsing.SIGN, param, new TypeToken<ResultBean>() {
        }, 1, null, null);
    }

    public void updateStatusText() {
        if (signInfo != null) {
            // Below 30 signed days one tip is shown; at 30 or more, the other.
            if (signInfo.currentDays < 30) {
                statusText.setText(getString(R.string.forum_sign_tip));
            } else {
                statusText.setText(getString(R.string.forum_sign_tip2));
            }
        }
    }

    @Override
    public void notifyFailed(Parsing parsing, String message, boolean refreshErrMode, boolean particular, int errno, Object obj) {
        switch (parsing) {
            case SIGN_INFO:
                // Error 1111 skips the calendar and signs straight away, and signRetry makes both
                // sign outcomes close the screen.
                if (errno == 1111) {
                    signRetry = true;
                    doSign();
                } else {
                    loadingHelper.showRetry(message);
                }
                break;
            case SIGN:
                dismissProgressDialog();
                // In the retry path signInfo was never loaded, so the screen closes without
                // touching it, showing the retry toast even when the sign fails.
                if (signRetry) {
                    toast(getString(R.string.sign_retry_success));
                    finish();
                } else {
                    // 1101 leaves the button disabled; any other error enables it again so the
                    // user can retry.
                    if (errno == 1101) {
                        statusText.setText(getString(R.string.sign_already));
                        signButton.setEnabled(false);
                    } else {
                        toast(message);
                        signButton.setEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing parsing, Object data, String message, boolean refreshErrMode, boolean particular, Object obj) {
        switch (parsing) {
            case SIGN_INFO:
                loadingHelper.showContent();
                signInfo = (SignInfoBean) data;
                buildSignList(signInfo.coins);
                refreshView();
                break;
            case SIGN:
                dismissProgressDialog();
                toast(getString(R.string.sign_successful));
                if (signRetry) {
                    finish();
                } else {
                    // The local counter is advanced instead of reloading, and hasSign makes
                    // refreshView show the signed, disabled button.
                    ++signInfo.currentDays;
                    signInfo.hasSign = true;
                    buildSignList(signInfo.coins);
                    refreshView();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_sign_button:
                showProgressDialog(getString(R.string.doing_sign));
                // Disabled before the request so repeated taps cannot send a second sign while one
                // is still pending.
                signButton.setEnabled(false);
                doSign();
                break;
            case R.id.forum_sign_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapViews(this, this);
        // The static flag would otherwise carry over a value left by an earlier screen.
        signRetry = false;

        // Order matters: the adapter and loadingHelper must exist before the reply to loadSignInfo
        // reaches buildSignList and the overlay.
        initList();
        bindClickListeners();
        initLoading();
        loadSignInfo();
    }
}
