/*
 * Searches games with optional filters and returns a ResultBean of GameListBean. The constructor
 * starts a fresh builder, adds each filter only when it has text, then builds query once.
 * getParams hands that same builder to the base request. Every value arrives as a string, so page
 * number and count are passed through without any numeric check.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameListBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class SearchRequest extends BaseRequest<GameListBean> {
    public SearchRequest(Activity activity, LoadingHelper loadingHelper, String keyword, String platformId, String typeId,
                         String versionId, String developId, String startDate, String endDate, String order, String pageNo, String count) {
        super(activity, loadingHelper);
        context = activity;
        // Assigned anew so that only the filters added below reach query.
        params = new Param.Builder();

        if (!TextUtils.isEmpty(keyword)) {
            // keyword is the only field created with false as its second Param argument; every
            // other filter uses true.
            params.put("keyword", new Param(keyword, false));
        }
        if (!TextUtils.isEmpty(platformId)) {
            params.put("platformid", new Param(platformId, true));
        }
        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeid", new Param(typeId, true));
        }
        if (!TextUtils.isEmpty(versionId)) {
            params.put("versionid", new Param(versionId, true));
        }
        if (!TextUtils.isEmpty(developId)) {
            params.put("developid", new Param(developId, true));
        }
        // A date is also dropped when it contains the text "null" anywhere, such as a value built
        // by concatenating a null part, so neither empty dates nor ones built that way are sent.
        if (!TextUtils.isEmpty(startDate) && !startDate.contains("null")) {
            params.put("startdate", new Param(startDate, true));
        }
        if (!TextUtils.isEmpty(endDate) && !endDate.contains("null")) {
            params.put("enddate", new Param(endDate, true));
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("order", new Param(order, true));
        }
        if (!TextUtils.isEmpty(pageNo)) {
            params.put("pageno", new Param(pageNo, true));
        }
        if (!TextUtils.isEmpty(count)) {
            params.put("count", new Param(count, true));
        }
        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.SEARCH);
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
