/*
 * Fetches one page of the user's favourites list, selected by a timeline value and a count. The
 * query is signed with the user's token.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.collection.bean.CollectionBean;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * 收藏请求
 */
public class CollectionRequest extends BaseRequest<CollectionBean> {

    public CollectionRequest(Context context, String timeline, String count) {
        super(context);
        params.put("version", new Param("6.0", true));
        // timeline and count are put as the caller's strings without checks. The token comes from
        // getUser() with no login check.
        params.put("timeline", new Param(timeline, true));
        params.put("count", new Param(count, true));
        String token = UserManager.getInstance(context).getUser().getToken();
        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_FAV_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<CollectionBean>> getTypeToken() {
        return new TypeToken<ResultBean<CollectionBean>>() {
        };
    }
}
