/*
 * Checks a username against the verification-username endpoint, sending only that name and reading
 * the reply as a ResultBean of Object.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;

/**
 * 验证用户名是否可用
 */

public class VerificationUsernameRequest extends BaseRequest<Object> {
    public VerificationUsernameRequest(Activity activity, String username) {
        super(activity);
        context = activity;
        // A fresh builder is assigned after the base constructor runs, so query contains the
        // username alone; getParams returns this same builder to the base request.
        params = new Param.Builder();
        params.put("username", new Param(username, true));
        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.VERIFICATION_USERNAME);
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
