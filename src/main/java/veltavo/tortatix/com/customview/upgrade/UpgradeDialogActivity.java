/*
 * Shows the prompt for a found update and drives the install or download that follows. It starts
 * with an Upgrade and a force flag from its intent. On resume it registers its listeners with the
 * shared UpgradeManager and shows the prompt unless a prompt or progress dialog is already up.
 * Confirming installs a cached APK that passes isApkReady, or else starts a download whose start,
 * progress and completion drive a progress dialog. Declining or stopping a forced update shows a
 * toast and calls the exit listener a second later.
 */
package veltavo.tortatix.com.customview.upgrade;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.syvetro.ui.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import veltavo.tortatix.com.customview.CustomDialogFragment;
import veltavo.tortatix.com.customview.CustomDialogFragment$Builder;
import veltavo.tortatix.com.customview.CustomToast;
import veltavo.tortatix.com.customview.R;
import veltavo.tortatix.com.customview.UpGradeProgressDialog;

public class UpgradeDialogActivity extends FragmentActivity {

    private static final String TAG = UpgradeDialogActivity.class.getSimpleName();

    /**
     * Fixed once when the class loads, from UpgradeManager's static folder and name, so initParams
     * must have set both before this activity is first used. Later changes to either are not seen
     * here, and the two are joined as-is with no separator added.
     */
    private static final String apkFilePath = UpgradeManager.getApkFolder() + UpgradeManager.getApkName();

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.upgrade = getIntent().getParcelableExtra("upgrade");

        this.forceUpgrade = getIntent().getBooleanExtra("force", false);

        setTheme(R.style.Transparent);

    }

    /**
     * Hashes the file in 1024-byte chunks and returns the 16-byte digest as 32 upper-case hex
     * characters. Any failure, including a missing file, yields null, which isApkReady treats as
     * not ready.
     */
    public static String getFileMd5(String filePath){

        InputStream fileInputStream=null;
        try {

            fileInputStream = new FileInputStream(filePath);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int i;
            byte[] buffer = new byte[1024];

            while ((i = fileInputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, i);
            }
            fileInputStream.close();

            return bytesToHex(md5.digest());
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }
    /**
     * Turns each byte into two characters, high nibble first. For byte 0xAB (-85 as a Java byte),
     * (0xAB & 0xf0) >>> 4 is 10, giving 'A', and 0xAB & 0xf is 11, giving 'B'. Masking before the
     * shift keeps the sign bits of negative bytes out of the index.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0xf]);
        }
        return sb.toString();
    }
    @Override
    protected void onPause() {

        super.onPause();

        // Only the progress listener is removed and the error listener stays attached, which is
        // why errorListener checks paused before showing the prompt.
        detachListeners();

        this.paused = true;

        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {

        super.onResume();

        attachListeners();

        showDialogIfNeeded();

        this.paused = false;

        MobclickAgent.onResume(this);

    }

    private void attachListeners() {

        UpgradeManager.getInstance(this).setOnProgressListener(progressListener);
        UpgradeManager.getInstance(this).setOnErrorListener(errorListener);

    }

    /**
     * Ignores updates unless the progress dialog exists and is showing. With total 1000 and read
     * 250, the bar shows 250 of 1000. With total -1 and read 300, both max and progress become
     * 300.
     */
    private void updateProgress(int total, int read) {

        if(this.progressDialog == null || !progressDialog.isShowing()) {
            return;
        }

        // An unknown size (-1) shows an indeterminate bar.
        this.progressDialog.setIndeterminate(total == -1);
        this.progressDialog.setMax(total == -1 ? read : total);
        this.progressDialog.setProgress(read);

    }

    UpGradeProgressDialog progressDialog;

    boolean paused;

    private UpgradeManager$OnProgressListener progressListener = new UpgradeManager$OnProgressListener() {

        @Override
        public void onDownloadStart() {

            showProgressDialog();

        }

        @Override
        public void onProgress(int total, int read) {

            updateProgress(total, read);

        }

        @Override
        public void onDownloadComplete(String apkPath) {

            if(progressDialog != null) {
                progressDialog.dismiss();
            }

        }

    };

    private void startDownload(String upgradeUrl, String md5) {

        UpgradeManager.getInstance(this).downloadFile(upgradeUrl, apkFilePath, md5);

    }

    /**
     * An existing file is reused only if its MD5 matches the expected one, ignoring case, and the
     * archive's own version code equals the announced one. A stale, partial or different file
     * fails one of these checks and leads to a fresh download.
     */
    private boolean isApkReady(Upgrade upgrade) {


        if(new File(apkFilePath).exists()) {

           String md5sp=getFileMd5(apkFilePath);
           if(md5sp != null && md5sp.equalsIgnoreCase(upgrade.getMd5())){

               PackageManager pm = this.getPackageManager();
               PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
               if(info != null) {
                   int newVersionCode = info.versionCode;
                   if(upgrade.getNewVersionCode() == newVersionCode) {
                       return true;
                   }
               }
           }



        }

        return false;

    }

    private void detachListeners() {

        UpgradeManager.getInstance(this).setOnProgressListener(null);

    }

    final void installOrDownload(Upgrade upgrade) {

        if(isApkReady(upgrade)) {

            UpgradeManager.getInstance(this).installApk(apkFilePath);

        } else {

            startDownload(upgrade.getApkUrl(), upgrade.getMd5());

        }

    }

    /**
     * While a check or download runs, UpgradeManager.stop reports ERROR_CANCEL_UPGRADE to
     * errorListener, which closes this activity.
     */
    final void cancelUpgrade() {

        UpgradeManager.getInstance(this).stop();

    }

    final void exitApplication() {

        UpgradeManager.getListener().onExit();

    }

    private void showDialogIfNeeded() {

        // Keeps a resume from stacking a second prompt over a visible prompt or a running
        // download.
        if(this.progressShowing || this.dialogShowing) {
            return;
        }

        showUpgradeDialog();

    }

    boolean dialogShowing;

    final void showUpgradeDialog() {

        // 强制升级提示
        String msgError = forceUpgrade ? getString(R.string.upgrade_invalided) : "";

        // Fills four slots in order: the new version name in bold, the force warning in red (empty
        // for an optional update), the fixed upgrade text, and the release description.
        String msg=String.format(getString(R.string.typescript)+"<b>%s</b><br/><font color='#af1e18'>%s</font><br/>%s<br/>%s",
        upgrade.getNewVersionName(),msgError,getResources().getString(R.string.upgrade_text), upgrade.getDescription());
        CustomDialogFragment$Builder b = new CustomDialogFragment$Builder(this);

        b.setTitle(R.string.upgrade_checked).setMessage(msg).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                dialogShowing = false;
                // 取消升级,关闭程序
                finish();
                // finish only schedules the close, so exitIfForced still runs. For a forced update
                // it toasts and exits after a second; for an optional one nothing more happens.
                exitIfForced();

            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                dialogShowing = false;

                // apk文件存在则使用直接安装，否则使用后台下载安装
                installOrDownload(upgrade);

            }

        });

        dialogFragment = b.create();

        dialogFragment.setCancelable(false);

        if(!isFinishing()) {

            dialogFragment.show(getSupportFragmentManager(), TAG);

            this.dialogShowing = true;

        }

    }

    /**
     * For a forced update it shows the toast at once and calls exitApplication 1000 ms later. The
     * call runs on the thread that built the Handler, which is the UI thread when called from a
     * button click.
     */
    final void exitIfForced() {

        if(forceUpgrade) {

            // 强行升级失败，给出提示
            showToast(R.string.use_only_upgrade);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    exitApplication();

                }
            }, 1000l);

        }

    }

    final void showProgressDialog() {

        progressDialog = new UpGradeProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(R.string.upgrading);
        progressDialog.setCancelable(false);

        progressDialog.setNegativeButton(getString(R.string.stop), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stopping first lets errorListener close the activity if work was running.
                // exitIfForced then handles a forced update.
                cancelUpgrade();

                exitIfForced();

            }

        });

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {

                progressShowing = false;
            }
        });

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                progressShowing = false;
            }
        });

        progressDialog.show();
        // Both the cancel and the dismiss listener clear this flag, so however the dialog closes,
        // showDialogIfNeeded can prompt again.
        this.progressShowing = true;

    }

    boolean progressShowing;

    final void closeActivity() {

        if(progressDialog != null) {

            progressDialog.dismiss();

        }

        finish();

    }

    private UpgradeManager$OnErrorListener errorListener = new UpgradeManager$OnErrorListener() {

        @Override
        public void onError(int errorCode) {

            switch (errorCode) {

                // A failed download dismisses progress and brings the prompt back for a retry.
                // While paused, it leaves this to onResume. The failure toast shows either way.
                case UpgradeManager.ERROR_UPGRADE:

                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if(!paused) {
                        showUpgradeDialog();
                    }

                    // 不管是取消，都弹出提示信息
                    ToastManager.getInstance(UpgradeDialogActivity.this).show(getString(R.string.upgrade_fail), false, false);

                    break;

                // Comes from UpgradeManager.stop; the activity closes without a new prompt.
                case UpgradeManager.ERROR_CANCEL_UPGRADE:

                    closeActivity();

                    break;

                case UpgradeManager.ERROR_NO_NETWORK:

                    ToastManager.getInstance(UpgradeDialogActivity.this).show(getResources().getString(R.string.net_disconnect), false, false);


                    break;

                default:

                    break;
            }
        }
    };

    Upgrade upgrade;

    private CustomDialogFragment dialogFragment;

    /**
     * True when UpgradeManager found a bad or too-old installed version. It adds the warning line
     * and makes declining or stopping exit the app.
     */
    private boolean forceUpgrade;

    public void showToast(int message) {

        new CustomToast(this).showMessage(getString(message));

    }

}
