/*
 * Submits user feedback, adding identity fields only when a user is present and dropping an empty
 * contact or content. It then builds the query without a token, and the overrides supply the
 * endpoint, the method code and the response type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class FeedBackRequest extends BaseRequest<ResultBean<User>> {
    public FeedBackRequest(Activity context, String contact, String content) {
        super(context);
        this.context = context;
        // Replaces the builder with a fresh one after super, so this request starts from an empty
        // parameter set.
        this.params = new Param.Builder();

        User user = UserManager.getInstance(context).getUser();
        // When logged out, user_id and username are left out entirely.
        if(user != null){
            String uid = user.getUid();
            String username = user.getName();
            this.params.put("user_id", new Param(uid, true));
            this.params.put("username", new Param(username, true));
        }

        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out rather
        // than sending an empty value.
        if (!TextUtils.isEmpty(contact)) {
            this.params.put("contact", new Param(contact, true));
        }
        if (!TextUtils.isEmpty(content)) {
            this.params.put("content", new Param(content, true));
        }

        this.query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return this.params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.FEEDBACK);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    /**
     * The class type argument is ResultBean<User>, so the token nests it inside another
     * ResultBean.
     */
    @Override
    protected TypeToken<ResultBean<ResultBean<User>>> getTypeToken() {
        return new TypeToken<ResultBean<ResultBean<User>>>() {
        };
    }
}
