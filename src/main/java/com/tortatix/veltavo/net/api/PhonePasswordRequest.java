/*
 * Resets a password through a phone verification code and decodes the reply as a User. Like the
 * login request, the constructor swaps in a new Param.Builder. It puts the find type, verification
 * code and name, transforms the password before adding it, and builds query last.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.Constants;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.util.Cipher;

public class PhonePasswordRequest extends BaseRequest<User> {

    public PhonePasswordRequest(Activity activity, String foundType, String verification_code, String name, String password) {
        super(activity);
        this.context = activity;
        this.params = new Param.Builder();
        params.put("found_type", new Param(foundType, true));
        params.put("verification_code", new Param(verification_code, true));
        params.put("name", new Param(name, true));

        // The password goes through Cipher.encrypt with Constants.APP_KEY_SUFFIX, and that result
        // through Cipher.encode. Only the encoded string is put as the password param; the plain
        // text is never put.
        final String key = Cipher.encrypt(password, Constants.APP_KEY_SUFFIX);
        String temp1Password = Cipher.encode(key);
        params.put("password", new Param(temp1Password, true));

        query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.PHONE_VERIFICATION_CODE_FIND);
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
