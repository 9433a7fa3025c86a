/*
 * Searches trade threads by section, category and keyword for one page, and returns a ResultBean
 * of SearchThreadWrapBean. All four values go into the base builder before addCommonParams(2)
 * runs. The overrides name the search-trade-threads URL and method code 1.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.forum.bean.SearchThreadWrapBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 *搜索交易帖接口
 */
public class SearchDealRequest extends BaseRequest<SearchThreadWrapBean> {
    public SearchDealRequest(Context context, LoadingHelper loadingHelper,
                             String typeid, //板块ID
                             String sortid, //分类ID
                             String keyword,//搜索关键字
                             int pageIndex
    ) {
        super(context, loadingHelper);
        // An empty or null section id is sent as "0", so the field is always present; keyword gets
        // no such default.
        typeid = TextUtils.isEmpty(typeid) ? "0" : typeid;
        params.put("typeid", new Param(typeid, true));
        params.put("keyword", new Param(keyword, true));
        params.put("pageIndex", new Param("" + pageIndex, true));
        // String concatenation turns a null sortid into the text "null" rather than leaving the
        // field out, just as pageIndex 3 becomes "3".
        params.put("sortid", new Param("" + sortid, true));
        addCommonParams(2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.SEARCH_TRADETHREADS);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<SearchThreadWrapBean>> getTypeToken() {
        return new TypeToken<ResultBean<SearchThreadWrapBean>>() {
        };
    }
}
