/*
 * Sets up the app process: on start it stores itself in a static field and runs initSdks. That
 * step installs leak detection, crash handling and crash reporting, the toast helper and the
 * logging switches, creates the APK download directory and configures the upgrade manager. Public
 * static lists hold game data that other code assigns and reads.
 */
package com.tortatix.veltavo.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.syvetro.util.LogUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.log.Log;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.game.bean.GameBean;
import com.tortatix.veltavo.util.CrashUtils;

import java.util.List;

import veltavo.tortatix.com.customview.CustomToast;
import veltavo.tortatix.com.customview.upgrade.ExitApplicationListener;
import veltavo.tortatix.com.customview.upgrade.UpgradeManager;

public class TGApplication extends Application {
    private static final String TAG = TGApplication.class.getSimpleName();

    private static RefWatcher refWatcher;
    public static List<GameBean> gameList;
    public static List<GameBean> featuredGameList; //交易游戏列表
    public static List<GameBean> recommendedGameList;//推荐交易游戏列表

    public static TGApplication instance;

    /**
     * Casts the application context to TGApplication, so it works only when this class is the
     * app's Application; it returns the watcher set in initSdks, which is null before onCreate.
     */
    public static RefWatcher getRefWatcher(Context context) {
        TGApplication application = (TGApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * Read once inside initSdks and passed to LogUtils, Log and CrashReport, so it must be set
     * before onCreate to have any effect.
     */
    public static boolean debugMode = false;

    private void initSdks() {
        refWatcher = LeakCanary.install(this);
        CrashUtils.getInstance().init(this);

        CustomToast.getInstance(this);
        LogUtils.setDebugMode(debugMode);
        Log.setEnabled(debugMode);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", debugMode);
        String sdStatus = Environment.getExternalStorageState();
        // The APK directory is created only while external storage is mounted, but UpgradeManager
        // is given the path either way.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            FileManager.ensureDirExists(FileManager.APK_DIR);
        }
        // When the upgrade manager signals exit, starts MainTabActivity with its exit intent.
        ExitApplicationListener listener = new ExitApplicationListener() {
            @Override
            public void onExit() {
                startActivity(MainTabActivity.createExitIntent(getApplicationContext()));
            }
        };
        UpgradeManager.getInstance(TGApplication.this).initParams(FileManager.APK_DIR, "veltavo.apk", UrlCenter.getUrl(Parsing.UPGRADE), listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");

        // Assigned before initSdks, so TGApplication.instance is already non-null while the SDKs
        // initialize.
        instance = this;

        initSdks();
    }

}
