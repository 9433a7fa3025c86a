/*
 * Asks the server for upgrade info as JSON and parses it into an Upgrade, sending the SDK level,
 * app version code and the cached Last-Modified date as If-Modified-Since. Each response's
 * Last-Modified header is stored back through SPManager for the next request. One lazily created
 * instance holds the application context and a single HttpConnection.
 */
package veltavo.tortatix.com.customview.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvetro.net.HttpConnection;
import com.syvetro.net.HttpRequest;
import com.syvetro.net.NetworkUtil;
import com.syvetro.util.LogUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.HashMap;

import veltavo.tortatix.com.customview.upgrade.Upgrade;

public class Downloader {

    private static final String TAG = "upgrade_downloader";
    /**
     * Marked volatile so getInstance's double-checked locking publishes a fully constructed
     * object.
     */
    private static volatile Downloader instance;
    private Context context;
    private HttpConnection httpConnection;


    private Downloader(Context context) {
        this.context = context.getApplicationContext();
        httpConnection = new HttpConnection();
    }

    /**
     * Gives "0" when the package can't be found.
     */
    private String getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    /**
     * Returns an empty string on any failure; the Last-Modified header is stored before the body
     * is read.
     */
    private String fetchContent(HttpRequest request) {
        String result = "";
        try {
            HttpURLConnection connection = httpConnection.openConnection(request);
            SPManager.getInstance(context).setLastModify(connection.
                    getHeaderField("Last-Modified"));
            result = httpConnection.readResponseString(connection);
        } catch (Exception e) {
            LogUtils.e(TAG, "error at getResultContent:" + e.getMessage());
        }
        return result;
    }

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns null with no request when the network is down; a null parse result is also possible,
     * and fetchUpgrade treats both by falling back to its cache.
     */
    public Upgrade getUpgrade(String url) {
        if (NetworkUtil.getInstance(context).isNetworkAvailable()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            map.put("version", getAppVersionCode());
            HttpRequest postRequest = HttpRequest.create(context, url, (short) 0);
            map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            map.put("version", getAppVersionCode());
            postRequest.setParams(map);
            postRequest.addHeader("If-Modified-Since", SPManager.getInstance(context).getLastModify());
            String upgradeJson = fetchContent(postRequest);
            return new GsonBuilder().create().fromJson(upgradeJson, new TypeToken<Upgrade>() {
            }.getType());
        } else {
            return null;
        }
    }


}
