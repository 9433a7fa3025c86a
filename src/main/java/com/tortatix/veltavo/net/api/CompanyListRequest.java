/*
 * Searches companies by keyword and returns a GameListBean. Both constructors go through the
 * LoadingHelper base constructor, so execute() shows a loader while the Activity is not finishing.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameListBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class CompanyListRequest extends BaseRequest<GameListBean> {

    /**
     * Used by the three-argument constructor and sent as the string 30 in the count param.
     */
    private static final int DEFAULT_COUNT = 30;

    public CompanyListRequest(Activity activity, LoadingHelper loadingHelper, String keyword) {
        this(activity, loadingHelper, keyword, DEFAULT_COUNT);
    }

    public CompanyListRequest(Activity activity, LoadingHelper loadingHelper, String keyword, int count) {
        super(activity, loadingHelper);
        context = activity;
        params = new Param.Builder();
        // keyword is put with the flag false, while count uses true. The query is built in mode 1
        // without a token, over just these two entries.
        params.put("keyword", new Param(keyword, false));
        params.put("count", new Param(String.valueOf(count), true));
        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.COMPANY_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameListBean>> getTypeToken() {
        return new TypeToken<ResultBean<GameListBean>>() {
        };
    }
}
