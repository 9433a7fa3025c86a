/*
 * Checks for new replies. It puts the uid when a user is logged in, plus fixed channel_id and
 * comment_tokens values of 0. The query is signed with the user's token, or with an empty token
 * when logged out.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.my.bean.CheckNewResult;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * 检测新回复
 */
public class CheckNewReplyRequest extends BaseRequest<CheckNewResult> {

    public CheckNewReplyRequest(Context context) {
        super(context);
        if (UserManager.getInstance(context).isLoggedIn()) {
            params.put("uid", new Param(UserManager.getInstance(context).getUser().getUid(), true));
        }
        params.put("channel_id", new Param("0", true));
        params.put("comment_tokens", new Param("0", true));
        // The empty default lets a logged-out user still build the query. The same isLoggedIn
        // check decides both whether uid is sent and which token signs.
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn()) {
            token = UserManager.getInstance(context).getUser().getToken();
        }

        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_REMIND);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<CheckNewResult>> getTypeToken() {
        return new TypeToken<ResultBean<CheckNewResult>>() {
        };
    }
}
