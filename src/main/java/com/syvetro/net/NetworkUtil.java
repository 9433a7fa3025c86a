/*
 * Wraps ConnectivityManager and WifiManager behind one process-wide instance. The connection
 * queries fetch the active NetworkInfo afresh on every call, so they reflect the moment of the
 * call. lockNetwork and unlockNetwork share one lazily made Wi-Fi lock, and the caller must pair
 * them.
 */
package com.syvetro.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetSocketAddress;

/**
 * The device's network state, and a Wi-Fi lock that keeps the radio up during a long download.
 */
public class NetworkUtil {

    /**
     * Made on the first getInstance call; later calls ignore the Context they pass.
     */
    private static NetworkUtil instance;

    private final Context context;
    private WifiManager.WifiLock wifiLock;

    private NetworkUtil(Context context) {
        // Keeps the application context, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil(context);
        }
        return instance;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no active network, so every query below answers false
        // or -1.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True while a network is connected or connecting. */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // Unlike isConnected, this is already true while the link is still being set up.
        return info != null && info.isConnectedOrConnecting();
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * The active network's ConnectivityManager type (TYPE_MOBILE is 0, TYPE_WIFI 1), or -1 when
     * there is none.
     */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** The system's HTTP proxy, or null when none is set. */
    @SuppressWarnings("deprecation")
    public InetSocketAddress getProxyAddress() {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // An empty host and a non-positive port both mean no proxy.
        if (TextUtils.isEmpty(host) || port <= 0) {
            return null;
        }
        return new InetSocketAddress(host, port);
    }

    /** Holds Wi-Fi on until unlockNetwork; highPerf asks for the high-performance mode. */
    public synchronized void lockNetwork(boolean highPerf) {
        // The lock is made only once, so only the first call's highPerf takes effect.
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return;
            }
            wifiLock = wm.createWifiLock(highPerf ? WifiManager.WIFI_MODE_FULL_HIGH_PERF
                    : WifiManager.WIFI_MODE_FULL, "NetworkUtil");
            // The lock is not reference-counted, so a single release undoes any number of
            // acquires.
            wifiLock.setReferenceCounted(false);
        }
        wifiLock.acquire();
    }

    public synchronized void unlockNetwork() {
        // Skips the release when the lock is not held, so unlocking twice or before locking does
        // nothing.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
