/*
 * Adds or removes favourites. The collect flag picks both the id parameter key and the endpoint,
 * and the query is signed with the user's token.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * 收藏
 */
public class CollectRequest extends BaseRequest<Object> {
    /**
     * Kept so getUrl can pick the endpoint after construction.
     */
    private boolean collect;

    public CollectRequest(Context context, boolean collect, String ids) {
        super(context);
        this.collect = collect;
        // ids是要收藏的文章的id,取消收藏的文章的id；
        params.put("version", new Param("6.0", true));
        // true puts a single news_id key, false puts news_ids; ids is passed on exactly as given.
        params.put(collect ? "news_id" : "news_ids", new Param(ids, true));
        String token = UserManager.getInstance(context).getUser().getToken();
        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        // collect true maps to NEWS_FAV_REMOVE, and false maps to NEWS_FAV_COLLECT.
        return UrlCenter.getUrl(collect ? Parsing.NEWS_FAV_REMOVE : Parsing.NEWS_FAV_COLLECT);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<Object>> getTypeToken() {
        return new TypeToken<ResultBean<Object>>() {
        };
    }
}
