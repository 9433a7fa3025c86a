/*
 * Fetches the hot keyword list as ResultBean<HotKeyWordBean>. It has the same shape as the home
 * list request: no parameters of its own, query built at once from the base params, and loading
 * state handled through the given helper.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.HotKeyWordBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class HotKeyWordRequest extends BaseRequest<HotKeyWordBean> {

    public HotKeyWordRequest(Activity activity, LoadingHelper helper) {
        super(activity, helper);
        query = params.build(1);
    }

    /**
     * Hands back the shared params field, which is the builder used for query.
     */
    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.HOT_KEYWORD);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<HotKeyWordBean>> getTypeToken() {
        return new TypeToken<ResultBean<HotKeyWordBean>>() {
        };
    }
}
