/*
 * Runs app-upgrade work off the main thread: action 1 fetches upgrade info, falling back to a
 * cached copy, and action 4 downloads the package to the intent's "apkPath" extra and checks its
 * MD5. shouldHandle screens each intent and records the caller's ResultClient, and onHandleIntent
 * then reports outcomes as integer codes with the intent's own extras Bundle as payload. A
 * download passes through doUpgrade, downloadWithRetry, downloadFile and saveResponse, while a
 * Timer thread reads the shared byte counter to report progress. After every intent the queue is
 * cleared and the service stops.
 */
package veltavo.tortatix.com.customview.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.syvetro.net.NetworkUtil;
import com.syvetro.os.ConcurrentIntentService;
import com.syvetro.os.ResultClient;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

import veltavo.tortatix.com.customview.util.Downloader;
import veltavo.tortatix.com.customview.util.SPManager;

public class UpgradeService extends ConcurrentIntentService {


    public static final String TAG2 = "UpgradeService";

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Total download attempts, the first included, that downloadWithRetry makes while the MD5
     * check fails.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Replaced by the "receiver" extra of each action 1 or 4 intent, so results go to the most
     * recent caller, even mid-download.
     */
    private ResultClient resultClient;
    /**
     * Set only for the duration of doUpgrade's download; shouldHandle reads it to turn away a
     * second action 4.
     */
    private boolean isDownloading;

    /**
     * Hashes the file at the given path in 1 KB chunks and returns 32 upper-case hex characters,
     * or null if it can't be opened or read.
     */
    public static String getFileMd5(String filePath) {
        FileInputStream inputstream;
        try {
            inputstream = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputstream.read(buffer)) > 0) {
                md.update(buffer, 0, length);
            }
            inputstream.close();
            return bytesToHex(md.digest());
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /**
     * Two characters per byte, high nibble first: for 0xA3, (0xA3 & 0xf0) >>> 4 is 10 giving 'A'
     * and 0xA3 & 0x0f gives '3'. Masking keeps negative bytes from producing negative indexes.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    public UpgradeService() {
        super("UpgradeManager", false);
    }

    private void sendResult(int resultCode, Bundle b) {
        if (resultClient != null) {
            resultClient.send(resultCode, b);
        }
    }

    /**
     * The network lock and isDownloading are released in finally whatever happens. Sends 22 at
     * start, 4 after a verified download, and 2 with "error" 2 otherwise.
     */
    private void doUpgrade(Intent intent, Bundle data) {
        try {
            NetworkUtil.getInstance(this).lockNetwork(false);
            sendResult(22, data);
            isDownloading = true;
            if (downloadWithRetry(intent.getStringExtra("url"), intent.getStringExtra("md5"), data)) {
                sendResult(4, data);
            } else {
                data.putInt("error", 2);
                sendResult(2, data);
                LogUtils.e(TAG2, "upgrade failed");
            }
        } catch (IOException e) {
            data.putInt("error", 2);
            sendResult(2, data);
            LogUtils.e(TAG2, "upgrade failed:" + e.getMessage());
        } finally {
            isDownloading = false;
            NetworkUtil.getInstance(this).unlockNetwork();
        }
    }

    /**
     * Sends 1 with the "upgrade" parcelable on success; otherwise 2, with "error" 1 when the
     * network is up and 8 when it is not.
     */
    private void checkUpgrade(Bundle data) {
        try {
            if (fetchUpgrade(data)) {
                sendResult(1, data);
            } else {
                if (data == null) {
                    data = new Bundle();
                }
                data.putInt("error", NetworkUtil.getInstance(getApplicationContext()).isNetworkAvailable() ? 1
                        : 8);
                sendResult(2, data);
            }
        } catch (Exception e) {
            data.putInt("error", 1);
            sendResult(2, data);
            LogUtils.e(TAG2, e.getMessage() + "");
        }
    }

    /**
     * Incremented by copyStream, read by the progress timer thread, and reset to 0 when
     * saveResponse finishes.
     */
    int downloadedBytes;


    /**
     * Stops at end of stream or when the interrupt flag is seen, which Thread.interrupted() also
     * clears; a cut-short copy leaves downloadedBytes below the total, so saveResponse reports
     * failure.
     */
    private void copyStream(BufferedOutputStream bos, InputStream in) throws IOException {
        byte[] cbuffer = new byte[8192];
        int len;
        while ((!Thread.interrupted()) && (len = in.read(cbuffer)) != -1) {
            bos.write(cbuffer, 0, len);
            downloadedBytes += len;
        }
    }

    private boolean downloadFile(final String url, final Bundle bundle) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Goes through the system's HTTP proxy, as the other requests do.
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        HttpParams httpParams = httpClient.getParams();
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        String targetUrl = url;
        if (StringUtil.isEmpty(url)) {
            return false;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            targetUrl = "http://" + url;
        }

        HttpGet request = new HttpGet(targetUrl);
        return httpClient.execute(request, new ResponseHandler<Boolean>() {
            @Override
            public Boolean handleResponse(HttpResponse httpResponse) throws IOException {
                return saveResponse(httpResponse, bundle);
            }
        });
    }

    /**
     * Hashes the file at the first argument and compares it case-insensitively with the expected
     * digest in the second; an empty expected digest or an unreadable file gives false.
     */
    private boolean checkMd5(String md5, String fileName) {
        return !StringUtil.isEmpty(fileName) && fileName.equalsIgnoreCase(getFileMd5(md5));
    }

    /**
     * Repeats only when a download succeeded but failed the MD5 check; a failed download ends the
     * loop. With a persistent mismatch, count runs 1, 2, 3 with one download each, then 4 breaks,
     * and the final check turns success into false.
     */
    private boolean downloadWithRetry(String url, String md5, Bundle data) throws IOException {
        LogUtils.d(TAG2, "download Start:" + md5);
        int count = 1;
        boolean success = downloadFile(url, data);
        while (success && !checkMd5(data.getString("apkPath"), md5)) {
            count++;
            if (count <= MAX_RETRY_COUNT) {
                LogUtils.d(TAG2, "download retry:" + count);
                sendResult(22, data);
                success = downloadFile(url, data);
            } else {
                break;
            }
        }
        if (success && !checkMd5(data.getString("apkPath"), md5)) {
            success = false;
        }
        return success;
    }

    private Timer progressTimer;

    /**
     * Get the HTTP Response here and write out to file.
     *
     * @return true if file saved successfully, false otherwise
     */
    private boolean saveResponse(HttpResponse httpResponse, Bundle bundle) throws IOException {
        StatusLine statusLine = httpResponse.getStatusLine();
        // Any status other than 200 returns false without creating the file.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            boolean downloadSuccess = false;
            InputStream istream = null;
            BufferedOutputStream bos = null;
            try {
                if (isStorageReady()) {
                    bos = new BufferedOutputStream(new
                            FileOutputStream(bundle.getString("apkPath")));
                    istream = httpResponse.getEntity().getContent();
                    long totalSize = httpResponse.getEntity().getContentLength();
                    // A negative length means the server gave none; it is narrowed to int for the
                    // bundle.
                    bundle.putInt("total", (int) totalSize);
                    startProgressTimer(bundle);
                    copyStream(bos, istream);
                    // An unknown length accepts whatever arrived; otherwise every advertised byte
                    // must have, e.g. 5000 of 5000.
                    downloadSuccess = totalSize < 0 || downloadedBytes == totalSize;
                }
            } catch (Exception e) {
                LogUtils.e(TAG2, Arrays.toString(e.getStackTrace()));
            } finally {
                if (istream != null) {
                    istream.close();
                }
                if (bos != null) {
                    bos.close();
                }
                // Cancelling here stops progress reports before the outcome is sent, and the
                // counter reset makes the next attempt start from zero.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                downloadedBytes = 0;
                LogUtils.d(TAG2, "download stopped");
            }
            return downloadSuccess;

        }
        return false;
    }

    /**
     * Caches fresh server info, or else falls back to the cache. With neither, it drops the stored
     * Last-Modified value that Downloader sends as If-Modified-Since.
     */
    private boolean fetchUpgrade(Bundle bundle) {
        Upgrade upgrade = Downloader.getInstance(getApplicationContext())
                .getUpgrade(UpgradeManager.getUpgradeUrl());
        if (upgrade != null) {
            SPManager.getInstance(getApplicationContext()).saveUpgradeInfo(upgrade);
        } else {
            upgrade = SPManager.getInstance(getApplicationContext()).getUpgradeInfo();
        }
        if (upgrade == null) {
            SPManager.getInstance(getApplicationContext()).clearLastModify();
            return false;
        } else {
            bundle.putParcelable("upgrade", upgrade);
            return true;
        }
    }

    /**
     * Drops pending intents and cancels any progress timer before stopping the service.
     */
    private void stopIfIdle() {
        clearQueue();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        stopSelf();
    }

    /**
     * Fires at once and then every 1000 ms on the Timer's thread, putting the byte count into the
     * shared bundle as "read" with code 8.
     */
    private void startProgressTimer(final Bundle bundle) {
        progressTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                bundle.putInt("read", downloadedBytes);
                sendResult(8, bundle);
            }
        };
        progressTimer.schedule(task, 0, 1000);
    }

    private boolean isStorageReady() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File apkFolder = new File(UpgradeManager.getApkFolder());
            if (apkFolder.exists() || apkFolder.mkdirs()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle bundle = intent.getExtras();
        // The service is stopped after every intent, whatever its action.
        switch (intent.getIntExtra("action", 0)) {
            case 1:
                checkUpgrade(bundle);
                break;
            case 4:
                doUpgrade(intent, bundle);
                break;
            default:
                LogUtils.e("UpgradeService", "Unsupported action");
        }
        stopIfIdle();
    }

    @Override
    protected boolean shouldHandle(Intent intent) {
        boolean handle = true;
        switch (intent.getIntExtra("action", 0)) {
            case 2:
                stopIfIdle();
                handle = false;
                break;
            case 1:
                resultClient = intent.getParcelableExtra("receiver");
                break;
            case 4:
                resultClient = intent.getParcelableExtra("receiver");
                if (isDownloading) {
                    sendResult(22, intent.getExtras());
                    handle = false;
                }
                break;
        }
        return handle;
    }
}
