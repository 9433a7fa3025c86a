/*
 * Lists the replies the current user has received, as a ReplyResult. The constructor adds uid for
 * a logged-in user, an offset for paging and a fixed order of "0". It then builds query with the
 * user's token, which is empty for guests.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.my.bean.ReplyResult;
import com.tortatix.veltavo.ui.user.common.UserManager;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class ReceivedRepliesRequest extends BaseRequest<ReplyResult> {

    public ReceivedRepliesRequest(Context context, LoadingHelper loadingHelper, int offset) {
        super(context, loadingHelper);

        if (UserManager.getInstance(context).isLoggedIn())
            params.put("uid", new Param(UserManager.getInstance(context).getUser().getUid(), true));

        // An offset of zero or below counts as the first page and sends no offset key. An offset
        // of 20, for example, is sent as the string "20".
        if(offset > 0) params.put("offset", new Param(""+offset, true));
        // order is always "0"; no constructor argument can change it.
        params.put("order", new Param("0", true));
        // Guests get an empty token and no uid key, but the query still goes through
        // build with a token.
        String token = "";
        if (UserManager.getInstance(context).isLoggedIn())
            token = UserManager.getInstance(context).getUser().getToken();

        query = params.build(1, token);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.RECEIVED_REPLIES);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<ReplyResult>> getTypeToken() {
        return new TypeToken<ResultBean<ReplyResult>>() {
        };
    }
}
