/*
 * Requests a registration verification code for a phone number. The query is built in mode 1 with
 * no token, so no login is involved.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;

/**
 * 获取验证码请求
 */
public class CodeRequest extends BaseRequest<Object> {

    public CodeRequest(Activity activity, String phone) {
        super(activity);
        context = activity;
        // Replaces the builder made by super, so phone_num is its only entry when the query is
        // built.
        params = new Param.Builder();
        params.put("phone_num", new Param(phone, true));
        query = params.build(1);
    }

    /**
     * Returns the same field as the base method.
     */
    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.PHONE_VERIFICATION_CODE_REGISTER);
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
