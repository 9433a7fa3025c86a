/*
 * Requests the home list as ResultBean<HomeListBean>. It adds no parameters of its own: the
 * constructor builds query straight from params as the base class left them, and passes the
 * LoadingHelper on to the base class.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.HomeListBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class HomeListRequest extends BaseRequest<HomeListBean> {

    public HomeListRequest(Activity activity, LoadingHelper helper) {
        super(activity, helper);
        query = params.build(1);
    }

    /**
     * Returns the same builder that query was built from, not a fresh copy.
     */
    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.HOME_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<HomeListBean>> getTypeToken() {
        return new TypeToken<ResultBean<HomeListBean>>() {
        };
    }
}
