/*
 * Picks image quality and whether to load pictures from the network type and the user's
 * AppSettings, shows and hides the soft keyboard through InputMethodManager, applies the stored
 * font mode to a WebView, and tidies URL strings. All methods are static and keep no state; the
 * picture checks query NetworkUtil through isNetworkWifi on every call, so their results follow
 * the current connection rather than a cached one.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.common.AppSettings;

public class CommonUtil {
    /**
     * Quality code handed out by getPicQuality; index is the value returned, ORIGIN 0 and THUMB 1.
     */
    public enum PIC_QUALITY {
        ORIGIN(0), THUMB(1);

        /**
         * 1:缩略图模式<br/>
         * 0:清晰模式
         */
        public int index;

        private PIC_QUALITY(int index) {
            this.index = index;
        }
    }

    /**
     * 如果当前网络类型是wifi,返回清晰模式的参数：即非缩略图 <br>
     * 否则根据用户设置的是否下载清晰图进行判断
     */
    public static int getPicQuality(Context context) {
        // Wifi always gets ORIGIN; off wifi the user's big-picture setting decides, so with that
        // setting unset the result is THUMB.index (1).
        if (isNetworkWifi(context))
            return PIC_QUALITY.ORIGIN.index;
        if (AppSettings.getInstance(context).isNoWifiBigPic())
            return PIC_QUALITY.ORIGIN.index;
        else
            return PIC_QUALITY.THUMB.index;
    }

    /**
     * 是否加载清晰图<br/>
     * wifi环境下用户没有设置下载缩略图，或非wifi环境下用户设置了下载清晰图时返回true
     */
    public static boolean shouldLoadPicture(Context context) {
        // On wifi the result is true unless the user picked small pictures; off wifi it is true
        // only when big pictures are allowed, so both settings unset give true on wifi and false
        // elsewhere.
        if (isNetworkWifi(context))
            return !AppSettings.getInstance(context).isWifiSmallPic();
        return AppSettings.getInstance(context).isNoWifiBigPic();
    }

    /**
     * 显示键盘
     */
    public static void showSoftInputIfHidden(Activity activity, View view) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // hideSoftInput.
        if (!isSoftInputShown(activity)) {
            InputMethodManager imm2 = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * Reads the window's declared softInputMode, not the keyboard's live state: any value other
     * than SOFT_INPUT_STATE_UNSPECIFIED counts as shown.
     */
    public static boolean isSoftInputShown(Activity activity) {
        return activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /**
     * 强制隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only while an input method is active; flag 0 hides the keyboard
        // even if it was shown explicitly or forced.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * 显示软件盘
     */
    public static void showSoftInput2(Activity activity, View view) {
        InputMethodManager imm2 = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike showSoftInputIfHidden this sends a plain request with flag 0 and skips the
        // visibility check, but sends nothing when no input method is active.
        if (imm2.isActive()) {
            imm2.showSoftInput(view, 0);
        }
    }

    /**
     * 设置字体大小
     */
    public static void setWebViewFontSize(Context context, WebView mWebView) {
        // API 14 and later take a percentage zoom (BIG 150, MIDDLE 100, SMALL 75); older devices
        // fall back to the coarse TextSize steps. Any other font mode is handled like FONT_MIDDLE.
        switch (AppSettings.getInstance(context).getFontMode()) {
            case FONT_BIG:
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    mWebView.getSettings().setTextZoom(150);  //large
                } else {
                    mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                }
                break;
            case FONT_MIDDLE:
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    mWebView.getSettings().setTextZoom(100); //NORMAL
                } else {
                    mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                }
                break;
            case FONT_SMALL:
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    mWebView.getSettings().setTextZoom(75); //SMALLER
                } else {
                    mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                }
                break;
            default:
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    mWebView.getSettings().setTextZoom(100); //normal
                } else {
                    mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                }
                break;
        }
    }

    public static String getFileExtension(String url) {
        String extension = null;
        if (!StringUtil.isEmpty(url)) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.contains(".")) {
                extension = url.substring(url.lastIndexOf(".") + 1);
            }
        }
        return extension;
    }

    /**
     * 加载内容<br>
     * Android4.4后用另外一个方法加载
     */
    public static void loadWebContent(WebView webView, String url) {
        // From API 19 the string is run as script through evaluateJavascript with no result
        // callback; earlier versions pass it to loadUrl unchanged.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(url, null);
        } else {
            webView.loadUrl(url);
        }
    }

    public static boolean isNetworkWifi(Context context) {
        // True only when NetworkUtil reports ConnectivityManager.TYPE_WIFI; mobile and every other
        // type count as not wifi.
        return NetworkUtil.getInstance(context).getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String addHttpPrefix(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }
}
