/*
 * Application subclass that, at process start, logs its creation and sets up the upgrade manager.
 * It creates the download directory only when external storage is mounted, then gives
 * UpgradeManager that directory, the file name, the upgrade URL built from Parsing.UPGRADE and a
 * listener.
 */
package com.tortatix.veltavo.common;

import android.os.Environment;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlUtils;

import veltavo.tortatix.com.customview.upgrade.UpgradeManager;

public class Application extends android.app.Application {
    private final static String TAG = Application.class.getSimpleName();

    private void initUpgrade() {
        // 创建下载目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils.createDirectory(FileUtils.downloadDir);
        }
        //UpgradeManager应该下载的目录，下载文件名，下载路径，下载监听事件
        UpgradeManager.getInstance(this).initParams(FileUtils.downloadDir, "veltavo.apk", UrlUtils.build(Parsing.UPGRADE), new UpgradeListener(this));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        // Runs once per process, before any activity starts, so upgrade parameters are in place
        // early.
        initUpgrade();
    }
}
