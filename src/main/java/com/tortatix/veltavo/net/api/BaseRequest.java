/*
 * Base class for typed API calls. A subclass supplies the URL, method code and Gson TypeToken, and
 * fills params in its constructor. The caller chains setters, then calls execute(). execute()
 * checks the context and the network, shows the optional LoadingHelper, and passes params and
 * headers to the RequestManager singleton through an inner listener that hides loading, may toast,
 * forwards to the caller's listener and clears context. Because context is nulled after either
 * callback, each instance performs only one request. addCommonParams and the build*Headers helpers
 * produce signed parameters and Authorization header maps.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syvetro.net.NetworkUtil;
import com.syvetro.ui.ToastManager;
import com.syvetro.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.AndroidUtils;
import com.tortatix.veltavo.util.Cipher;

import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public abstract class BaseRequest<T> {

    /**
     * Passed to addCommonParams to choose the Cipher.createSign signature instead of the one
     * computed by the builder.
     */
    public static final int SIGN_V2 = 2;

    /**
     * Handed to Param.Builder.build to sign over the params already put. It is private, so
     * subclasses can only use SIGN_V2 by name.
     */
    private static final int SIGN_V1 = 1;

    private static final String TAG = "BaseRequest";
    /**
     * The caller's listener is read when a response arrives, not when execute() runs, so a null
     * listener just drops the result.
     */
    RequestManager.ResponseListener<T> listener;
    /**
     * Only gates the toast in the request-failure path; the no-network toast in execute() is shown
     * regardless of this flag.
     */
    boolean showToast = true;
    protected Context context;

    protected String query;
    protected Param.Builder params;
    /**
     * Stays null when the one-argument constructor is used; showLoading and hideLoading then do
     * nothing.
     */
    private LoadingHelper loadingHelper;
    private boolean cancelable = false;
    /**
     * Null unless setHeaders is called; passed through to RequestManager unchanged.
     */
    private HashMap<String, String> headers;

    protected BaseRequest(Context context) {
        this.context = context;
        if (this.context == null) {
            LogUtils.error(TAG, "mActivity == null");
        }
        params = new Param.Builder();
    }

    protected BaseRequest(Context activity, LoadingHelper loadingHelper) {
        context = activity;
        this.loadingHelper = loadingHelper;
        if (context == null) {
            LogUtils.error(TAG, "mActivity == null");
        }
        if (this.loadingHelper == null) {
            LogUtils.error(TAG, "mActivity == null");
        }
        params = new Param.Builder();
    }

    /**
     * Takes a raw listener type so the anonymous wrapper in execute() fits. getUrl() is sent both
     * as the URL and again as the argument after the params.
     */
    private void request(RequestManager.ResponseListener listener) {
        LogUtils.info(TAG, "request url------>" + getUrl());
        RequestManager.getInstance(context).executePostRequest(getUrl(), getMethod(), getParams(), getUrl(),
                getTypeToken(), listener, headers, false, false, false);
    }

    /**
     * Skipped for a non-Activity context, a missing helper, a loader that is already showing, or a
     * finishing Activity.
     */
    private void showLoading() {
        // 要显示等待效果的情况加提示
        if (context instanceof Activity && (loadingHelper != null) && !loadingHelper.isLoadingShowing()) {
            if (!((Activity) context).isFinishing()) {
                loadingHelper.setLoading(isCancelable());
            }
        }
    }

    /**
     * Uses the same checks as showLoading and needs context to still be set, which is why both
     * callbacks call it before clearing context.
     */
    final void hideLoading() {
        if (context instanceof Activity && loadingHelper != null
                && loadingHelper.isLoadingShowing()) {
            if (!((Activity) context).isFinishing()) {
                loadingHelper.showContent();
            }
        }
    }

    private boolean isCancelable() {
        return cancelable;
    }

    public BaseRequest setListener(RequestManager.ResponseListener<T> l) {
        listener = l;
        return this;
    }

    public BaseRequest setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public BaseRequest setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The Authorization value has the form PWRDAA0.1
     * app_id=1006&app_token=<appToken>&app_sign=<sign>&app_expires=<seconds>. Only the header key
     * set is logged, not the values.
     */
    public HashMap<String, String> buildSignedHeaders(String sign, String appToken) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Expiry is the current time in epoch seconds plus 300. For example, a clock of 12,345,678
        // ms gives 12,345 + 300 = 12,645.
        long expires = System.currentTimeMillis() / 1000 + 300;

        headers.put("User-Agent", "VeltaVo App Android 3.0");

        StringBuilder authCode = new StringBuilder();
        authCode.append("PWRDAA0.1 ");
        authCode.append("app_id=1006&");
        authCode.append("app_token=").append(appToken).append("&");
        authCode.append("app_sign=").append(sign).append("&");
        authCode.append("app_expires=").append(expires);

        headers.put("Authorization", authCode.toString());
        com.tortatix.veltavo.util.LogUtils.error(TAG, "header:---->" + headers.keySet());
        return headers;
    }

    /**
     * Must run after the subclass has put its own params, since SIGN_V1 builds the sign over
     * whatever the builder holds at this point. When no user is logged in, uid and token stay
     * empty and access_uid and access_token are not added.
     */
    protected void addCommonParams(int signType) {
        String uid = "";
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn()) {
            User user = UserManager.getInstance(context).getUser();
            uid = user.getUid();
            token = user.getToken();
            params.put("access_uid", new Param(uid, true));
            params.put("access_token", new Param(token, true));
        }

        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("app_id", new Param("1001", true));
        params.put("os", new Param("android", true));
        params.put("t", new Param(time, true));
        params.put("item_name", new Param("api", true));
        params.put("common_type", new Param("default", true));
        // A signType other than SIGN_V1 or SIGN_V2 leaves sign null, and a sign param holding null
        // is still added.
        String sign = null;
        if (signType == SIGN_V1) {
            sign = params.build(SIGN_V1);
        } else if (signType == SIGN_V2) {
            // SIGN_V2 signs only the fixed app id, time, os, uid and token, not the subclass
            // params; time is the same string put as t above.
            sign = Cipher.createSign("1001", time, "android", uid, token, "YOUR_APP_KEY");
        }

        // sign is put last, after build(SIGN_V1) has already seen all the other params.
        params.put("sign", new Param(sign, false));
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public BaseRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Works like buildSignedHeaders, but with an empty app_token, a different User-Agent and an
     * extra app_device field from AndroidUtils.getUniqueDeviceId. Nothing is logged.
     */
    public HashMap<String, String> buildDeviceHeaders(String sign) {
        HashMap<String, String> headers = new HashMap<String, String>();
        long expires = System.currentTimeMillis() / 1000 + 300;

        headers.put("User-Agent", "veltavo 2.2");

        String deviceId = AndroidUtils.getUniqueDeviceId(context);

        StringBuilder authCode = new StringBuilder();
        authCode.append("PWRDAA0.1 ");
        authCode.append("app_id=1006&");
        authCode.append("app_token=&");
        authCode.append("app_sign=").append(sign).append("&");
        authCode.append("app_expires=").append(expires).append("&");
        authCode.append("app_device=").append(deviceId);

        headers.put("Authorization", authCode.toString());
        return headers;
    }

    /**
     * Logs and returns when context is null, which is also the state once a previous request on
     * this instance has finished.
     */
    public void execute() {
        if (context == null) {
            LogUtils.error(TAG, "mActivity == null");
            return;
        }
        // With no network, no loader is shown, and the caller gets a ResultBean with code -3 and
        // the same message. Context is not cleared, so execute() can be called again.
        if (!NetworkUtil.getInstance(context).isNetworkAvailable()) {
            ToastManager.getInstance(context).show(context.getString(R.string.err_network_no_available),
                    false);
            if (listener != null) {
                ResultBean<T> bean = new ResultBean<>();
                bean.setCode(-3);
                bean.setMessage(context.getString(R.string.err_network_no_available));
                listener.onFailure(bean);
            }
            return;
        }
        showLoading();
        request(new RequestManager.ResponseListener() {
            @Override
            public void onFailure(ResultBean resultBean) {
                hideLoading();
                if (showToast && resultBean != null && !TextUtils.isEmpty(resultBean.getMessage())) {
                    ToastManager.getInstance(context).show(resultBean.getMessage(), false);
                }
                if (listener != null) {
                    listener.onFailure(resultBean);
                }
                // Dropping the context after completion makes later hideLoading or execute() calls
                // on this instance do nothing.
                context = null;
            }

            @Override
            public void onSuccess(ResultBean resultBean, String url, boolean fromCache, boolean isCached) {
                // Unlike onFailure, the listener runs before hideLoading, and no toast is shown.
                if (listener != null) {
                    listener.onSuccess(resultBean, url, fromCache, isCached);
                }
                hideLoading();
                context = null;
            }
        });
    }

    protected abstract String getUrl();

    protected abstract int getMethod();

    protected abstract TypeToken<ResultBean<T>> getTypeToken();

    protected Param.Builder getParams() {
        return params;
    }

    /**
     * The appToken argument is written into app_sign while app_token stays empty. Otherwise the
     * layout and the 300-second expiry match buildSignedHeaders.
     */
    public HashMap<String, String> buildHeaders(String appToken) {
        HashMap<String, String> headers = new HashMap<String, String>();
        long expires = System.currentTimeMillis() / 1000 + 300;

        headers.put("User-Agent", "VeltaVo App Android 3.0");

        StringBuilder authCode = new StringBuilder();
        authCode.append("PWRDAA0.1 ");
        authCode.append("app_id=1006&");
        authCode.append("app_token=&");
        authCode.append("app_sign=").append(appToken).append("&");
        authCode.append("app_expires=").append(expires);

        headers.put("Authorization", authCode.toString());
        com.tortatix.veltavo.util.LogUtils.error(TAG, "header:---->" + headers.keySet());
        return headers;
    }
}
