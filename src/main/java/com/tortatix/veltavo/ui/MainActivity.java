/*
 * Launch screen. onCreate sets up logging and the analytics channel, registers push only in the
 * main process, and schedules launchMainTab one second later. It then reads any deep link into
 * deepLinkIntent. The delayed runnable and onCreate both run on the main thread, so the deep link
 * is always parsed before launchMainTab reads the field. The tab screen, with the deep-link screen
 * on top when one is present, replaces this activity. onResume and onPause report to the analytics
 * session.
 */
package com.tortatix.veltavo.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.TGApplication;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity;
import com.tortatix.veltavo.util.ChannelUtils;
import com.tortatix.veltavo.util.LogUtils;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

@ViewMapping(R.layout.activity_main)
public class MainActivity extends Activity {
    /**
     * These two values are passed to MiPushClient.registerPush as the app id and key.
     */
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public Handler handler;

    /**
     * The screen a deep link asks for; it opens above the tab screen.
     */
    private Intent deepLinkIntent;

    /**
     * In startActivities the last intent ends up on top, so pressing back on the deep-link screen
     * returns to the tab screen. finish keeps this screen out of the back stack.
     */
    final void launchMainTab() {
        if (deepLinkIntent != null) {
            startActivities(new Intent[]{MainTabActivity.createIntent(getApplicationContext()), deepLinkIntent});
        } else {
            startActivity(MainTabActivity.createIntent(getApplicationContext()));
        }
        finish();
    }

    /**
     * Matches both this process's pid and the package name. A process of this app that runs under
     * a different process name returns false.
     */
    private boolean isMainProcess() {
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on VIEW intents with a non-empty fid and tid. When fid is "50", a deal opens. Any
     * other fid opens a forum thread.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String fid = uri.getQueryParameter("fid");
                String tid = uri.getQueryParameter("tid");
                // isEmpty also covers a missing parameter (null). For a link such as
                // "?fid=12&tid=345", fid is not "50", so ForumDetailActivity receives "345". A
                // link missing either parameter leaves deepLinkIntent null, and the app opens
                // plainly.
                if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid)) {
                    if (fid.equals("50")) {
                        deepLinkIntent = DealDetailActivity.createIntent(this, tid);
                    } else {
                        deepLinkIntent = ForumDetailActivity.createIntent(this, tid);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.handler = new Handler(Looper.getMainLooper());
        LogUtils.setEnabled(TGApplication.debugMode);
        AnalyticsConfig.setChannel(ChannelUtils.getChannel(this));
        if (isMainProcess()) {
            // Push registration is skipped when this activity runs outside the main process.
            MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
        }
        ViewMappingUtil.mapViews(this, this);
        // Runs on the main looper 1000 ms from now and opens any deep-link screen found below
        // above the tab screen. launchMainTab also finishes this activity.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.launchMainTab();
            }
        }, 1000);
        AnalyticsConfig.setEnabled(true);
        // Runs after postDelayed but still before the runnable, which cannot start until onCreate
        // returns and the delay passes.
        handleDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report to MobclickAgent in pairs, so each visit to this screen
        // counts in the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
