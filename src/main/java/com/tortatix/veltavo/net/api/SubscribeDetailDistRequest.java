/*
 * Loads the detail list for one subscription tag and returns a ResultBean of SubScribeDetailBean.
 * The version "6.0" and the tag id are always sent. Type, news id and count are optional and are
 * added only when set, before query is built.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeDetailBean;

public class SubscribeDetailDistRequest extends BaseRequest<SubScribeDetailBean> {
    public SubscribeDetailDistRequest(Context context, String tagId, int type, String newsId, String count) {
        super(context);
        params.put("version", new Param("6.0", true));
        params.put("tagid", new Param(tagId, true));
        // Zero counts as a real type and is sent; a negative value such as -1 leaves the field
        // out.
        if (type >= 0) {
            params.put("type", new Param(type + "", true));
        }
        if (!TextUtils.isEmpty(newsId)) {
            // Appending "" changes nothing here, because newsId is already a non-empty string at
            // this point.
            params.put("news_id", new Param(newsId + "", true));
        }
        if (!TextUtils.isEmpty(count)) {
            params.put("count", new Param(count + "", true));
        }
        query = params.build(1);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.SUBSCRIBE_DETAIL_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<SubScribeDetailBean>> getTypeToken() {
        return new TypeToken<ResultBean<SubScribeDetailBean>>() {
        };
    }
}
