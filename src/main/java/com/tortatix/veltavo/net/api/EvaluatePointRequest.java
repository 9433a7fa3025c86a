/*
 * Sends a mark on one evaluation, pairing the evaluation id with an integer type under "mark", and
 * builds the query with the signed-in user's token. The overrides supply the endpoint, the method
 * code and a response type whose payload is left as Object.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class EvaluatePointRequest extends BaseRequest<Object> {

    public EvaluatePointRequest(Activity context,int evaluate_id,int type) {
        super(context);
        params.put("id", new Param(String.valueOf(evaluate_id),true));
        params.put("mark", new Param(String.valueOf(type),true));
        // getUser is dereferenced directly, so this constructor needs a logged-in user.
        this.query = params.build(1, UserManager.getInstance(context).getUser().getToken());
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.EVALUATE_POINT);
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
