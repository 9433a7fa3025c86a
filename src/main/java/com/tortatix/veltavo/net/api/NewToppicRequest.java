/*
 * Loads topic news as a RecommendBean. It always sends a fixed version of "6.0" and may also send
 * a time value. Both are put into params before the single build(1) call at the end of the
 * constructor.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.recommend.bean.RecommendBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class NewToppicRequest extends BaseRequest<RecommendBean> {

    public NewToppicRequest(Context context, LoadingHelper helper, String time) {
        super(context, helper);
        params.put("version", new Param("6.0", true));
        // A null or empty time leaves the key out rather than sending it blank. For example, time
        // "" yields a query with version only.
        if (!TextUtils.isEmpty(time))
            params.put("time", new Param(time, true));

        query = params.build(1);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_TOPPIC);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<RecommendBean>> getTypeToken() {
        return new TypeToken<ResultBean<RecommendBean>>() {
        };
    }
}
