/*
 * Same shape as the add request, but for editing an existing evaluation. The game id goes under
 * "id" and the evaluation's own id under "evaluateid", together with the score and text fields.
 * The query is built with the current user's token before the base class uses the overrides.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class EvaluateEditRequest extends BaseRequest<Object> {

    /**
     * Note the mapping: gid is sent as "id" and id as "evaluateid". A user must be present,
     * because getToken is read from getUser without a check.
     */
    public EvaluateEditRequest(Activity context, int gid, int id, int rating_num, String good,
                               String bad, String comment) {
        super(context);
        params.put("id", new Param(String.valueOf(gid), true));
        params.put("evaluateid", new Param(String.valueOf(id), true));
        params.put("point", new Param(String.valueOf(rating_num), true));
        params.put("strong", new Param(good, false));
        params.put("weak", new Param(bad, false));
        params.put("summary", new Param(comment, false));
        this.query = params.build(1,
                UserManager.getInstance(context).getUser().getToken());
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.EVALUATE_EDIT);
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
