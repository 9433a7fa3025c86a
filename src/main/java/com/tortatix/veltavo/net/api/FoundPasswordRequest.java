/*
 * Sends a password-recovery request: the found_type and the authcode argument are packed into a
 * fresh builder, and the query is built without any user token. The overrides name the endpoint,
 * the method code and an Object payload.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;

public class FoundPasswordRequest extends BaseRequest<Object> {
    public FoundPasswordRequest(Activity context, String foundType, String authcode) {
        super(context);
        this.context = context;
        // A fresh builder means the request carries only these two fields.
        this.params = new Param.Builder();
        this.params.put("found_type", new Param(foundType, true));
        // The authcode argument is sent under the key "name", not under a code-named key.
        this.params.put("name", new Param(authcode, true));
        this.query = params.build(1);

    }

    @Override
    protected Param.Builder getParams() {
        return this.params;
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
    protected TypeToken<ResultBean<Object>> getTypeToken() {
        return new TypeToken<ResultBean<Object>>() {
        };
    }
}
