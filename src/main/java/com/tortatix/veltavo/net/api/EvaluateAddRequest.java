/*
 * Builds an authenticated request that submits a new evaluation. The constructor fills the
 * inherited params builder with the target id, the score and three text fields, then builds the
 * query with the current user's token. The overrides give the base class the endpoint, the method
 * code and the response type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class EvaluateAddRequest extends BaseRequest<Object> {

    /**
     * Expects UserManager to hold a user, since getToken is called on getUser's result with no
     * null check.
     */
    public EvaluateAddRequest(Activity context, int id, int rating_num, String good,
                              String bad, String comment) {
        super(context);
        params.put("id", new Param(String.valueOf(id), true));
        params.put("point", new Param(String.valueOf(rating_num), true));
        params.put("strong", new Param(good, false));
        params.put("weak", new Param(bad, false));
        params.put("summary", new Param(comment, false));
        // Built after every put, so all five fields are in the builder when build runs.
        this.query = params.build(1,
                UserManager.getInstance(context).getUser().getToken());
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.EVALUATE_ADD);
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
