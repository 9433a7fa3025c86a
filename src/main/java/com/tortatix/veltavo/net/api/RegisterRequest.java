/*
 * Builds a registration call that sends phone number, username, verification code and password to
 * the phone-register endpoint and reads back a ResultBean wrapping a User. The constructor fills a
 * new parameter builder and builds query from it once. The overrides then give the base request
 * that same builder, the URL, method code 1 and the Gson type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.User;

public class RegisterRequest extends BaseRequest<User> {
    public RegisterRequest(Activity activity, String phone,
                           String username, String verificationCode,
                           String password) {
        super(activity);
        context = activity;
        // A fresh builder is assigned here, so query holds only the four fields put below.
        params = new Param.Builder();
        params.put("phone_num", new Param(phone, true));
        params.put("username", new Param(username, true));
        params.put("verification_code", new Param(verificationCode, true));
        params.put("password", new Param(password, true));
        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.PHONE_REGISTER);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<User>> getTypeToken() {
        return new TypeToken<ResultBean<User>>() {
        };
    }
}
