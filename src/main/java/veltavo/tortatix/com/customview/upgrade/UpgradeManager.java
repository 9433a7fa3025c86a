/*
 * Runs the update check and the APK download through UpgradeService, and turns its results into
 * listener calls and broadcasts. A single instance built on the application context needs
 * initParams before start or stop. start marks a check as running and sends the request with this
 * object attached as the result target. onReceiveResult then decides whether an update exists,
 * whether it is forced, and whether to broadcast it for UpgradeReceiver. Folder, name, URL, exit
 * listener and both running flags are static and shared by every caller.
 */
package veltavo.tortatix.com.customview.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.syvetro.os.ResultClient;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import veltavo.tortatix.com.customview.util.SPManager;

public class UpgradeManager extends ResultClient{

    private static final String TAG = UpgradeManager.class.getSimpleName();

    // 检测日期
    private static final String CHECK_DATE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    // receiver
    public static final String ACTION = "action";

    public static final String RECEIVER = "receiver";

    public static final int ACTION_CHECK_VERSION = 1;

    public static final int ACTION_STOP = 2;

    public static final int ACTION_PERFORM_UPGRADE = 4;

    public static final int[] ACTIONS = { ACTION_CHECK_VERSION, ACTION_STOP, ACTION_PERFORM_UPGRADE};

    // result

    public static final int RESULT_VERSION_FOUND = 1;

    public static final int RESULT_PROGRESS = 8;

    public static final int RESULT_FILE_DOWNLOADED = 4;

    public static final int RESULT_FILE_DOWNLOAD_START = 22;

    public static final int RESULT_ERROR = 2;

    public static final String UPGRADE = "upgrade";

    public static final String TOTAL = "total";

    public static final String READ = "read";

    public static final String UPGRADE_URL = "url";

    public static final String UPGRADE_APK_MD5 = "md5";

    public static final String APK_PATH = "apkPath";

    public static final String ERROR_CODE = "error";

    // error

    public static final int ERROR_CHECK_VERSION = 1;

    public static final int ERROR_UPGRADE = 2;

    /**
     * ERROR_CANCEL_UPGRADE is raised by stop(). Other codes reach the error listener from the
     * ERROR_CODE extra of a RESULT_ERROR result.
     */
    public static final int ERROR_CANCEL_UPGRADE = 4;

    public static final int ERROR_NO_NETWORK = 8;
    /** 原apk下载目录 */
    private static String mApkFolder;

    /** 原apk名称 */
    private static String mApkName;

    /** 检查更新url */
    private static String mUpgradeUrl;

    /** 是否需要退出应用程序处理类 */
    private static ExitApplicationListener listener;

    /** 是否正在检查ＡＰＫ更新 */
    private static volatile boolean IS_CHECKING = false;

    /** 是否正在下载ＡＰＫ更新文件 */
    private static volatile boolean IS_DOWNLOADING = false;

    /** 是否已经初始化参数 */
    private boolean mIsInit = false;

    private Context mContext;

    /** 版本更新监听器 */
    private UpgradeManager$OnCheckVersionListener mOnVersionFoundListener;

    private UpgradeManager$OnProgressListener mOnProgressListener;

    private UpgradeManager$OnErrorListener mOnErrorListener;

    private boolean mIsManual = false;
    private static volatile UpgradeManager INSTANCE;
    public UpgradeManager(Context context) {

        super(new Handler(), ACTIONS);

        if(mContext == null) {
            // 保证mContext不会泄露
            mContext = context.getApplicationContext();
        }

    }

    public static String getApkFolder() {

        return mApkFolder;

    }

    public static String getApkName() {

        return mApkName;

    }

    /**
     * Synchronized so that concurrent first calls build one instance. Later calls ignore their
     * context and return that same object.
     */
    public static synchronized UpgradeManager getInstance(Context context) {

        if(INSTANCE == null) {
            // 保证Context不会泄露
            INSTANCE = new UpgradeManager(context.getApplicationContext());
        }

        return INSTANCE;
    }

    public static ExitApplicationListener getListener() {

        return listener;
    }

    public static String getUpgradeUrl() {

        return mUpgradeUrl;
    }

    private boolean isRunning() {

        return IS_CHECKING || IS_DOWNLOADING;

    }

    /**
     * Every request goes to UpgradeService with its action code. Check and download requests
     * attach this manager under RECEIVER; stop requests attach nothing.
     */
    private Intent obtainIntent(int action, boolean needReceiver) {

        Intent intent = new Intent(mContext, UpgradeService.class);

        intent.putExtra(ACTION, action);

        if(needReceiver) {
            intent.putExtra(RECEIVER, this);
        }

        return intent;

    }

    public static void setApkFolder(String apkFolder) {

        mApkFolder = apkFolder;

    }

    /**
     * Throws on an empty URL before touching any state. IS_DOWNLOADING is set before the service
     * starts, so start() refuses a new check until the download ends, fails or is stopped. The md5
     * is passed on with the path and is not checked here.
     */
    public void downloadFile(String upgradeUrl, String apkPath, String md5) {

        if(StringUtil.isEmpty(upgradeUrl)) {

            throw new RuntimeException("empty remote url");

        }

        IS_DOWNLOADING = true;

        Intent intent = obtainIntent(ACTION_PERFORM_UPGRADE, true);

        intent.putExtra(UPGRADE_URL, upgradeUrl);

        intent.putExtra(APK_PATH, apkPath);

        intent.putExtra(UPGRADE_APK_MD5, md5);

        mContext.startService(intent);

    }

    /**
     * Returns 0 if the package lookup fails, so any positive new version code then counts as
     * newer.
     */
    public int getAppVersionCode() {

        int versionCode = 0;

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {

            LogUtils.e(TAG, "" + e.getMessage());

        }

        return versionCode;
    }

    /**
     * Compares the stored upgrade info with the installed version. With nothing stored, it also
     * clears the stored last-modify value and reports false.
     */
    public boolean hasNewVersion() {

        boolean hasNew = false;
        Upgrade upgrade = SPManager.getInstance(mContext).getUpgradeInfo();

        if(upgrade == null) {
            SPManager.getInstance(mContext).clearLastModify();
        } else if(upgrade.getNewVersionCode() > getAppVersionCode()) {
            hasNew = true;
        }

        return hasNew;
    }

    /**
     * Only the first call takes effect; later calls are ignored until release() clears mIsInit.
     */
    public void initParams(String apkPath, String apkName, String upgradeUrl, ExitApplicationListener listener) {

        if(!mIsInit) {

            setApkName(apkName);

            setApkFolder(apkPath);

            setUpgradeUrl(upgradeUrl);

            setListener(listener);

            this.mIsInit = true;
        }

    }

    public void installApk(String apkPath) {

        if(StringUtil.isEmpty(apkPath)) {

            throw new RuntimeException("empty storage url");

        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");

        // Needed because mContext is the application context, and starting an activity from
        // outside an activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A file:// Uri handed to the installer is refused from API 24 unless the VM policy allows it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mContext.startActivity(intent);

    }

    public boolean isChecking() {

        return IS_CHECKING;
    }

    public boolean isDownloading() {

        return IS_DOWNLOADING;
    }

    public boolean isInited() {

        return mIsInit;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {

        switch (resultCode) {

            case RESULT_VERSION_FOUND:

                IS_CHECKING = false;

                if(mOnVersionFoundListener != null) {

                    mOnVersionFoundListener.onCheckFinished();

                }

                // This case expects an Upgrade under UPGRADE in the bundle.
                Upgrade upgrade = resultData.getParcelable(UPGRADE);

                int appVersionCode = getAppVersionCode();

                if(upgrade.getNewVersionCode() > appVersionCode) {

                    // 判断新版本是否有坏版本或者最小更新版本
                    boolean needForceUpgrade = false;

                    if(!StringUtil.isEmpty(upgrade.getBadVersion())) {

                        // The bad-version list holds comma-separated version codes, each read with
                        // parseInt, so entries must be bare integers. With the list 12,15 and
                        // installed code 15, the second entry matches and the update becomes
                        // forced.
                        for(String badVersion : upgrade.getBadVersion().split(",")) {

                            if(appVersionCode == Integer.parseInt(badVersion)) {

                                needForceUpgrade = true;
                                break;

                            }

                        }

                    }

                    // Example: installed 20, minimum 21 and new 25 give a forced update even with
                    // no bad versions. The listener hears isForce true first, and the forced
                    // broadcast is always sent, with no once-a-day limit.
                    if(needForceUpgrade || appVersionCode < upgrade.getMinVersionCode()) {

                        if(mOnVersionFoundListener != null) {

                            mOnVersionFoundListener.onNewVersionFound(upgrade, true);

                        }

                        // 强制更新发送广播，内部处理程序需要接收该广播
                        Intent intent = new Intent(UpgradeReceiver.ACTION_NEW_VERSION_FOUND);
                        intent.putExtra(UPGRADE, upgrade);
                        intent.putExtra("force", true);
                        intent.putExtra("manual", mIsManual);
                        intent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(intent);

                    } else {

						  /*
						   * 自动检查更新,每天一次
						   * 手动检查更新/不限次数
						   */
                        if(mIsManual || !CHECK_DATE.equals(SPManager.getInstance(mContext).getCheckDate())) {

                            // Reached on a manual check, or when the stored check date differs
                            // from CHECK_DATE, which is formatted once when the class loads. Every
                            // found-version result stores CHECK_DATE afterwards, so automatic
                            // checks broadcast an optional update at most once per such date.
                            Intent intent = new Intent(
                                    UpgradeReceiver.ACTION_NEW_VERSION_FOUND);
                            intent.putExtra(UPGRADE, upgrade);
                            intent.putExtra("force", false);
                            intent.putExtra("manual", mIsManual);
                            intent.setPackage(mContext.getPackageName());
                            mContext.sendBroadcast(intent);
                        }

                        if(mOnVersionFoundListener != null) {

                            mOnVersionFoundListener.onNewVersionFound(upgrade, needForceUpgrade);

                        }

                    }

                } else {

                    // No newer version: the service gets a stop request without a receiver
                    // attached.
                    mContext.startService(obtainIntent(ACTION_STOP, false));

                    if(mOnVersionFoundListener != null) {

                        if(upgrade.getNewVersionCode() <= appVersionCode) {

                            mOnVersionFoundListener.onNoUpdate();

                        } else {

                            mOnVersionFoundListener.onUpdateUnavailable();

                        }

                    }

                }

                // 记录检查日期
                SPManager.getInstance(mContext).setCheckDate(CHECK_DATE);

                break;

            case RESULT_PROGRESS:

                if(mOnProgressListener != null) {

                    mOnProgressListener.onProgress(resultData.getInt(TOTAL), resultData.getInt(READ));

                }

                break;

            case RESULT_FILE_DOWNLOADED:

                // The downloading flag is cleared first, and the installer opens before the
                // progress listener hears of completion.
                IS_DOWNLOADING = false;

                String apkPath = resultData.getString(APK_PATH);
                installApk(apkPath);

                if(mOnProgressListener != null) {

                    mOnProgressListener.onDownloadComplete(resultData.getString(APK_PATH));

                }

                break;

            case RESULT_FILE_DOWNLOAD_START:

                if(mOnProgressListener != null) {

                    mOnProgressListener.onDownloadStart();

                }

                break;

            case RESULT_ERROR:

                // An error ends whatever was running: both flags clear so start() can run again,
                // and the check listener hears onCheckFinished even for a failed download.
                IS_CHECKING = false;

                IS_DOWNLOADING = false;

                if(mOnVersionFoundListener != null) {

                    mOnVersionFoundListener.onCheckFinished();

                }

                if(mOnErrorListener != null) {

                    mOnErrorListener.onError(resultData.getInt(ERROR_CODE));
                }

                break;

            default:

                break;
        }

    }

    /**
     * Stops any running work first, which still needs mIsInit set. It then clears the static
     * settings so initParams can run again.
     */
    public void release() {

        stop();

        setApkName(null);

        setApkFolder(null);

        setUpgradeUrl(null);

        setListener(null);

        this.mIsInit = false;

    }

    public void setApkName(String apkName) {

        mApkName = apkName;

    }

    public void setListener(ExitApplicationListener listener) {

        UpgradeManager.listener = listener;


    }

    public void setOnCheckVersionListener(UpgradeManager$OnCheckVersionListener onVersionFoundListener) {

        mOnVersionFoundListener = onVersionFoundListener;

    }

    public void setOnErrorListener(UpgradeManager$OnErrorListener onErrorListener) {

        mOnErrorListener = onErrorListener;

    }

    public void setOnProgressListener(UpgradeManager$OnProgressListener onProgressListener) {

        mOnProgressListener = onProgressListener;

    }

    public void setUpgradeUrl(String upgradeUrl) {

        mUpgradeUrl = upgradeUrl;

    }

    /**
     * Throws unless initParams ran. mIsManual is set before the running test, so a check already
     * in flight reports with the new flag. The class lock makes testing and setting IS_CHECKING
     * atomic across start() calls, and the method returns false when a check or download is
     * already running.
     */
    public boolean start(boolean isManual) {

        if(!mIsInit) {

            throw new RuntimeException("params has not init,please invoke initParams first");

        }

        boolean isStarted = true;

        this.mIsManual = isManual;

        synchronized (UpgradeManager.class) {

            if(!isRunning()) {

                IS_CHECKING = true;

                mContext.startService(obtainIntent(ACTION_CHECK_VERSION, true));

                if(mOnVersionFoundListener != null) {

                    mOnVersionFoundListener.onCheckStart();

                }

            } else {

                isStarted = false;

            }

        }

        return isStarted;
    }

    /**
     * Throws unless initParams ran, and does nothing when idle. Otherwise it clears both flags,
     * sends the stop request and reports ERROR_CANCEL_UPGRADE to the error listener, which
     * UpgradeDialogActivity answers by closing.
     */
    public void stop() {

        if(!mIsInit) {

            throw new RuntimeException("params has not init,please invoke initParams first");

        }

        if(isRunning()) {

            IS_CHECKING = false;

            IS_DOWNLOADING = false;

            mContext.startService(obtainIntent(ACTION_STOP, false));

            if(mOnErrorListener != null) {

                mOnErrorListener.onError(ERROR_CANCEL_UPGRADE);

            }

        }

    }


}
