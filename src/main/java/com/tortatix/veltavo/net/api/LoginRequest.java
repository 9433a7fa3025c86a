/*
 * Sends a login by name and password and decodes the reply as a User. After the base constructor
 * runs, the constructor sets context and a new Param.Builder itself, so the query is built from a
 * builder that starts with just these two keys.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.User;

public class LoginRequest extends BaseRequest<User> {

    public LoginRequest(Activity activity, String name, String password) {
        super(activity);
        this.context = activity;
        this.params = new Param.Builder();
        params.put("name", new Param(name, true));
        // The password is put as given. The phone verification request, by contrast, transforms
        // its password before sending it.
        params.put("password", new Param(password, true));

        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.LOGIN);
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
