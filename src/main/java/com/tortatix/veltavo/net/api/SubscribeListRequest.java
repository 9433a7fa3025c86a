/*
 * Fetches the current user's subscription list as a ResultBean of SubScribeWrapperBean. It sends
 * version "6.0" and builds query with the logged-in user's token as the second build argument.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeWrapperBean;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * 获取订阅列表
 */
public class SubscribeListRequest extends BaseRequest<SubScribeWrapperBean> {

    public SubscribeListRequest(Context context) {
        super(context);
        params.put("version", new Param("6.0", true));
        // UserManager must hold a non-null User when this request is constructed, because getToken
        // is called on it directly.
        User user = UserManager.getInstance(context).getUser();
        // Despite the variable name, this holds the user's token, not an id.
        String userId = user.getToken();
        query = params.build(1, userId);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.SUBSCRIBE_LIST);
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
