/*
 * Builds the request that fetches a page of comments for one URL and reads the reply as
 * ResultBean<CommentResult>. The constructor fills params from its arguments and the current login
 * state, then builds query with a token. The overrides supply the endpoint, the method code and
 * the Gson type used to decode the response.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.recommend.bean.CommentResult;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class GetCommentsRequest extends BaseRequest<CommentResult> {

    /**
     * url is always sent. title and offset are added only when non-empty, so a null or "" offset
     * fetches without that key at all. A logged-in user also sends their uid.
     */
    public GetCommentsRequest(Context context, String url, String title, String offset) {
        super(context);
        params.put("url", new Param(url, true));
        if(!TextUtils.isEmpty(title))params.put("title", new Param(title, true));

        if (UserManager.getInstance(context).isLoggedIn())
            params.put("uid", new Param(UserManager.getInstance(context).getUser().getUid(), true));

        if(!TextUtils.isEmpty(offset))params.put("offset", new Param(""+offset, true));
        // Guests keep an empty token, and the query is still built through build with a token whether
        // or not anyone is logged in.
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn())
            token = UserManager.getInstance(context).getUser().getToken();

        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.NEWS_COMMENT_LIST);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<CommentResult>> getTypeToken() {
        // The anonymous subclass lets Gson see the full generic type ResultBean<CommentResult> at
        // runtime rather than a raw ResultBean.
        return new TypeToken<ResultBean<CommentResult>>() {
        };
    }
}
