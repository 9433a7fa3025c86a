/*
 * Posts a comment on a URL with a title and content, and tags os as "android". Both the class and
 * its TypeToken use the raw ResultBean, so the reply is read without a typed payload. The query is
 * built with the user's token, or with an empty token for guests.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class PostCommentRequest extends BaseRequest {

    public PostCommentRequest(Context context, String url, String title, String content) {
        super(context);
        params.put("url", new Param(url, true));
        params.put("title", new Param(title, true));
        params.put("content", new Param(content, true));
        params.put("os", new Param("android", true));
        // Here uid is always present: the user's uid when logged in, otherwise the literal "0".
        // The reply and received-replies requests instead omit uid for guests.
        if(UserManager.getInstance(context).isLoggedIn())
            params.put("uid", new Param(UserManager.getInstance(context).getUser().getUid(), true));
        else
            params.put("uid", new Param("0", true));
        // Guests post with an empty token, still through build with a token.
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn())
            token = UserManager.getInstance(context).getUser().getToken();

        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_COMMENT);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean> getTypeToken() {
        return new TypeToken<ResultBean>() {
        };
    }
}
