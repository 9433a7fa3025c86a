/*
 * Base activity that screens extend to send data requests and receive their results. Each request
 * helper forwards to the shared NetRequestWarpper singleton and passes this activity as the
 * callback. The five notify methods are empty, so a subclass overrides only the outcomes it
 * handles. The class also sets up a loading overlay and a toast in onCreate, shows an error toast
 * that prefers a no-network message, styles the status bar on API 19 and up, reports resume and
 * pause to MobclickAgent, and applies a fixed exit animation on finish.
 */
package com.tortatix.veltavo.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SystemBarTintManager;
import com.tortatix.veltavo.common.net.Parsing;

import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import veltavo.tortatix.com.customview.CustomToast;
import veltavo.tortatix.com.customview.ui.LoadingMarkorView;

/**
 * 封装基类
 * 
 * @ClassName: NetRequestWarpActivity
 */
public class NetRequestWarpActivity extends SwipeBackActivity implements NetRequestCallBack {

    /**
     * Obtained in onCreate. showProgressDialog uses it without a null check, so it needs onCreate
     * to have run first; dismissProgressDialog tolerates null.
     */
    protected LoadingMarkorView mMarkorView;

    /**
     * Built in onCreate with this activity. Both toast overloads call it directly, so toasting
     * before super.onCreate would throw NullPointerException.
     */
    public CustomToast mToast;

    /**
     * All five callbacks are empty defaults, so a subclass overrides only the ones it cares about.
     * notifySuccess is the path the wrapper takes when the request's first-page flag is false.
     */
    @Override
    public void notifySuccess(Parsing nTaskPageID, Object pData, String nCacheHitID, boolean pinnedHeader,
            boolean firstPage, Object o) {

    }

    /**
     * Called by the wrapper when a first-page request whose update flag is set comes back with a
     * null result, instead of reporting a failure.
     */
    @Override
    public void notifyFirstPageCacheMissHit(final Parsing nTaskPageID, final boolean pinnedHeader,
            final boolean serverTimeEnabled, final boolean firstPage, Object o) {

    }

    /**
     * Receives first-page results unless the data is local and the request was cache-first.
     */
    @Override
    public void notifyFirstPageSuccess(final Parsing nTaskPageID, final Object pData, final String nCacheHitID,
            final boolean isLocalData, final boolean firstPage, final boolean serverTimeEnabled, Object o) {

    }

    /**
     * Receives the one first-page success case where both the local-data flag and the cache-first
     * flag were true.
     */
    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(final Parsing nTaskPageID, final Object pData,
            final String nCacheHitID, final boolean isLocalData, final boolean firstPage,
            final boolean serverTimeEnabled, Object o) {

    }

    /**
     * The wrapper sends code -4 when the device is offline and -3 for other empty or error
     * responses. Otherwise it sends the server's own nonzero code together with its message.
     */
    @Override
    public void notifyFailed(final Parsing nTaskPageID, String errorStr, final boolean fromCache, final boolean firstPage,
            final int code, Object o) {

    }

    /**
     * 加载网络数据
     * 
     * @param nTaskPageID
     *            请求数据ID
     * @param nParameters
     *            请求参数
     */
    public void addOnlyNetRequestForFirstPage(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token,
            int nTaskTimeOut, Object nTaskAddObject, Object ext) {
        // Queues a request with cache-first, first page, should-request-net and signing all set;
        // the results come back to this activity's notify methods.
        NetRequestWarpper.getInstance(this).requestNetFirstPage(nTaskPageID, nParameters, token, nTaskTimeOut, this,
                nTaskAddObject, ext);
    }

    /**
     * 加载缓存数据
     * 
     * @param nTaskPageID
     *            请求数据ID
     * @param nParameters
     *            请求参数
     */
    public void addOnlyCacheRequestForFirstPage(Parsing nTaskPageID, Map<String, String> nParameters,
            TypeToken token, int nTaskTimeOut, Object nTaskAddObject, Object ext) {
        // Uses the same flags as the net variant, except that should-request-net is false.
        NetRequestWarpper.getInstance(this).requestCacheFirstPage(nTaskPageID, nParameters, token, nTaskTimeOut, this,
                nTaskAddObject, ext);
    }

    /**
     * 
     * @Title:addOnlyNetRequestForFirstPage
     * @Description: 可过滤掉不必要字段的请求
     * @param nTaskPageID
     * @param nParameters
     * @param token
     * @param nTaskTimeOut
     * @param nTaskAddObject
     * @param ext
     * @param paramsFilter
     *            需要过滤掉的字段
     */
    public void addOnlyNetRequestForFirstPage(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token,
            int nTaskTimeOut, Object nTaskAddObject, Object ext, List<String> paramsFilter) {
        // Uses the same flags as the net first-page request, but the wrapper builds the request
        // with createListSignedRequest and hands it paramsFilter.
        NetRequestWarpper.getInstance(this).requestWithFilter(nTaskPageID, nParameters, token, nTaskTimeOut, this,
                nTaskAddObject, ext, paramsFilter);
    }

    /**
     * 无缓存传感器的普通数据请求
     * 
     * @param nTaskPageID
     * @param nParameters
     * @param token
     * @param nTaskTimeOut
     * @param nTaskAddObject
     */
    public void addRequest(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token, int nTaskTimeOut,
            Object nTaskAddObject, Object ext) {
        // Every wrapper flag is false: not cache-first, not first page, no should-request-net, no
        // signing.
        NetRequestWarpper.getInstance(this).requestNoCache(nTaskPageID, nParameters, token, nTaskTimeOut, this,
                nTaskAddObject, ext);
    }

    /**
     * 
     * @Title: addRequest
     * @Description: 可带自定义参数的http请求
     * @param nTaskPageID
     *            请求唯一标示id
     * @param nParameters
     *            业务id,及请求参数id
     * @param token
     *            gson解析用
     * @param nTaskTimeOut
     *            服务器超时时间
     * @param nTaskAddObject
     *            回调用
     * @param ext
     *            回调用
     * @param extraParams
     *            自定义参数
     */
    public void addRequest(Parsing nTaskPageID, Map<String, String> nParameters, TypeToken token, int nTaskTimeOut,
            Object nTaskAddObject, Object ext, Map<String, String> extraParams) {
        // With a non-empty extraParams the wrapper builds an unsigned request. With null or empty
        // it builds the same request as addRequest above, apart from also calling setExtraParams.
        NetRequestWarpper.getInstance(this).requestWithParams(nTaskPageID, nParameters, token, nTaskTimeOut, this,
                nTaskAddObject, ext, extraParams);
    }

    /**
     * 取消基于传进去tag的request
     * 
     * @param tag
     */
    public void cancelAllRequest(Object tag){
        // Matches the object passed as nTaskAddObject when the request was queued. A null tag does
        // nothing, and exceptions from cancelling are logged rather than thrown.
        NetRequestWarpper.getInstance(this).cancelRequests(tag);
    }

    public void showProgressDialog(String msgString) {
        // Skips showing once finish() has been called on this activity.
        if (!isFinishing()) {
            mMarkorView.show(this, msgString, false);
        }

    }

    public void dismissProgressDialog() {
        // Guarded so it can run even when onCreate never set the overlay.
        if (mMarkorView != null) {
            mMarkorView.dismiss();
        }
    }

    public void toast(String text) {
        mToast.reset();
        mToast.showMessage(text);
    }

    /**
     * Resolves the string resource and then goes through the same reset-and-show path.
     */
    public void toast(int textRes) {
        toast(getString(textRes));
    }

    /**
     * Only the API 19–20 branch uses the activity argument; the 21+ branch styles this activity's
     * own window. Below API 19 nothing changes.
     */
    public void initSystemBar(Activity activity) {
        // API 19 and 20 only allow a translucent status bar, so a tint view from
        // SystemBarTintManager is enabled with the transparent colour resource to fill it.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setTranslucentStatus(activity, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
        }
        // From API 21 the translucent flag is cleared and content is laid out behind the status
        // bar, whose colour is then set directly. The window must draw system bar backgrounds for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(2131296286));
        }
    }

    /**
     * Sets or clears only the translucent-status bit and then writes the params back, because
     * changes to the params take effect through setAttributes. With on false and the bit set,
     * flags &= ~bits clears that bit and leaves the other flags as they were.
     */
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * With no network the net_disconnect text is shown and both messages are ignored. Otherwise
     * msg1, or the unknown_error text when msg1 is empty, is joined to a non-empty msg2 with a
     * full-width comma. For example, msg1 empty and msg2 "timeout" gives the unknown_error text,
     * the comma, then "timeout".
     */
    protected void toastError(String msg1, String msg2) {

        if (!NetworkUtil.getInstance(this).isNetworkAvailable()) {
            toast(R.string.net_disconnect);
        } else if (!StringUtil.isEmpty(msg1)) {
            String finalStr = !StringUtil.isEmpty(msg2) ? msg1 + "，" + msg2 : msg1;
            toast(finalStr);
        } else {
            String finalStr = getString(R.string.unknown_error);
            finalStr = !StringUtil.isEmpty(msg2) ? finalStr + "，" + msg2 : finalStr;
            toast(finalStr);
        }
    }

    /**
     * Creates the overlay and toast the helper methods rely on, so subclasses must call
     * super.onCreate before using them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMarkorView = LoadingMarkorView.getInstance();
        mToast = new CustomToast(this);
    }

    /**
     * Pairs with the onPause report below; both run after the super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }

    /**
     * The transition override follows super.finish, so the two given animation resources replace
     * the default for this close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130968596, 2130968601);
    }

}
