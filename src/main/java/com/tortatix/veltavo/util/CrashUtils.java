/*
 * Serves as the process-wide uncaught-exception handler: init stores the context and installs the
 * singleton, after which an uncaught exception on a thread without its own handler runs
 * handleException. That shows a toast on a fresh looper thread, logs the trace, fills the shared
 * crashInfo Properties with time, app version, OS release, SDK and stack trace, and writes them as
 * key=value lines to a timestamped .crash file on external storage. The crashing thread then waits
 * three seconds and kills the process. init must run before any crash, since handling reads
 * context.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public final class CrashUtils implements Thread.UncaughtExceptionHandler {

    private static final Log log = Log.getLogger(null);

    /**
     * Keys used in crashInfo and so in the written file; the OS entries use literal keys instead.
     */
    private static final String versionNameKey = "VERSION_NAME";
    private static final String versionCodeKey = "VERSION_CODE";
    private static final String stackTraceKey = "STACK_TRACE";
    private static final String currentTimeKey = "CURRENT_TIME";
    private static final String crashFileSuffix = ".crash";

    private static CrashUtils instance;

    /**
     * 保存崩溃信息
     */
    private Properties crashInfo = new Properties();

    private CrashUtils() {
    }

    /**
     * 获取CrashUtils实例
     */
    public synchronized static CrashUtils getInstance() {
        if (instance == null) {
            instance = new CrashUtils();
        }
        return instance;
    }

    /**
     * Set by init and read while a crash is handled; null until init runs.
     */
    Context context;

    /**
     * Once this instance is the default handler, uncaught exceptions on threads without their own
     * handler reach uncaughtException.
     */
    public void init(Context context) {
        this.context = context;
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!handleException(throwable)) {
            // 如果自定义错误处理收没有处理则交给系统来处理
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
        } else {
            try {
                // The pause gives the toast thread time to display before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.getLogger(e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 保存错误报告等操作均在此完成.
     *
     * @return 始终返回true
     */
    private boolean handleException(Throwable throwable) {
        // A null throwable counts as handled without collecting anything, so the process is still
        // killed.
        if (throwable == null) {
            return true;
        }
        // Showing a toast needs a Looper on its thread; Looper.loop blocks this new thread so the
        // toast can appear while the crashing thread goes on to log and write the file.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastManager.getInstance(context).showToast(context.getString(R.string.crash_toast), false);
                Looper.loop();
            }
        }.start();
        // Collection must come before writeCrashFile, which writes whatever crashInfo holds at
        // that moment.
        log.error(stackTraceToString(throwable));
        // 收集设备参数信息
        collectCrashInfo(context, throwable);
        // 保存错误报告文件
        writeCrashFile();
        return true;
    }

    /**
     * Renders a throwable's printStackTrace output into a string; null gives "No Exception".
     */
    public static String stackTraceToString(final Throwable e) {
        String str_stackTrace = "No Exception";
        if (e != null) {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            str_stackTrace = result.toString();
        }
        return str_stackTrace;
    }

    /**
     * 收集程序崩溃的设备信息
     */
    public void collectCrashInfo(Context context, Throwable ex) {
        //拼凑崩溃日志
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

        //崩溃时间
        String currentTime = dateFormat.format(new Date());
        // crashInfo is shared, so each put replaces any value left under the same key by an
        // earlier collection.
        crashInfo.put(currentTimeKey, currentTime);
        //app版本
        try {
            PackageManager pm = context.getPackageManager();
            // A missing versionName is stored as "No VersionName"; if the package lookup fails,
            // the version keys are left out or keep earlier values.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "No VersionName" : pi.versionName;
                int versionCode = pi.versionCode;
                crashInfo.put(versionNameKey, versionName);
                crashInfo.put(versionCodeKey, versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            log.error("Error while collect crash info", e);
        }

        crashInfo.put("VERSION.RELEASE", Build.VERSION.RELEASE);
        crashInfo.put("SDK", Build.VERSION.SDK_INT);

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        // printStackTrace already includes the "Caused by" sections; the loop then appends each
        // cause's own trace in turn, the deepest one last.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stackTrace = result.toString();
        printWriter.close();
        crashInfo.put(stackTraceKey, stackTrace);
    }

    private String writeCrashFile() {
        //拼凑崩溃日志
        StringBuilder sb = new StringBuilder();
        // Properties iterates in hash order, so the lines come out in no fixed order.
        for (Map.Entry<Object, Object> entry : crashInfo.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }


        String path = null;
        try {
            File sdCard = Environment.getExternalStorageDirectory();

            StringBuilder sbPath = new StringBuilder();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            // Path is the external storage root, then the package name, then the time as
            // yyyy-MM-dd HH-mm-ss plus .crash, so two crashes in the same second share a name and
            // the later write replaces the earlier file.
            sbPath.append(sdCard).append("/").append(context.getPackageName()).append("/").append(dateFormat.format(new Date())).append(crashFileSuffix);
            File file = new File(sbPath.toString());
            // Creates the package folder on first use; if that fails, the error shows up when the
            // stream opens and is handled below.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);

            // Encodes with the platform default charset.
            byte[] bytes = sb.toString().getBytes();
            fos.write(bytes);
            fos.close();
            path = file.getPath();
        } catch (Exception e) {
            // Any failure, such as storage being unavailable, is only logged and leaves path null.
            log.error("an error occured while writing sdcard file");
        }
        return path;
    }
}
