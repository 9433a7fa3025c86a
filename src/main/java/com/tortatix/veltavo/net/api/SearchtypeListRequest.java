/*
 * Fetches the list of search types as a ResultBean of SearchTypeList. No fields are added here.
 * The constructor builds query straight from the builder the base request supplies, so query
 * carries only what that builder already holds, and getParams returns the same builder.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.SearchTypeList;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class SearchtypeListRequest extends BaseRequest<SearchTypeList> {
    public SearchtypeListRequest(Activity activity, LoadingHelper loadingHelper) {
        super(activity, loadingHelper);
        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.SEARCHTYPE_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<SearchTypeList>> getTypeToken() {
        return new TypeToken<ResultBean<SearchTypeList>>() {
        };
    }
}
