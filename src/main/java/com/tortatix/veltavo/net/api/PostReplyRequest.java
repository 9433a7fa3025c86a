/*
 * Posts a reply to an existing comment. It sends url, title, content, os and comment_id, and adds
 * reply_to only when one is given. Like the comment post, it decodes a raw ResultBean, but a guest
 * sends no uid key here rather than "0".
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class PostReplyRequest extends BaseRequest {
    public PostReplyRequest(Context context, String url, String commentId, String replyTo, String title, String content) {
        super(context);
        params.put("url", new Param(url, true));
        params.put("title", new Param(title, true));
        params.put("content", new Param(content, true));
        params.put("os", new Param("android", true));
        params.put("comment_id", new Param(commentId, true));
        // A null or empty replyTo leaves reply_to out, so comment_id is the only target the server
        // receives.
        if(!TextUtils.isEmpty(replyTo))params.put("reply_to", new Param(replyTo, true));
        if (UserManager.getInstance(context).isLoggedIn())
            params.put("uid", new Param(UserManager.getInstance(context).getUser().getUid(), true));
        // Guests pass an empty token, and the query is built through build with a token either way.
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn())
            token = UserManager.getInstance(context).getUser().getToken();

        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_REPLY);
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
