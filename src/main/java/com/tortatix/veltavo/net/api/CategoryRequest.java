/*
 * Requests the full tag list with version 6.0 and builds the query signed with the current user's
 * token. The token is read through getUser() with no login check.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeWrapperBean;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * 获取订阅信息
 */
public class CategoryRequest extends BaseRequest<SubScribeWrapperBean> {

    public CategoryRequest(Context context) {
        super(context);
        params.put("version", new Param("6.0", true));
        String token = UserManager.getInstance(context).getUser().getToken();
        // The query is built here in mode 1 with the token; at this point version is the only
        // entry in the builder.
        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_ALL_TAGS);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<SubScribeWrapperBean>> getTypeToken() {
        return new TypeToken<ResultBean<SubScribeWrapperBean>>() {
        };
    }
}
