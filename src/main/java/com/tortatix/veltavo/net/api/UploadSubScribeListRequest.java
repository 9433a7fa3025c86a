/*
 * Uploads the user's chosen subscription tags as a single tags string, along with version "6.0".
 * The current user's token is passed to build, just as in the subscription-list request, and the
 * response is read as a ResultBean of Object.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class UploadSubScribeListRequest extends BaseRequest<Object> {
    public UploadSubScribeListRequest(Context context, String tags) {
        super(context);
        params.put("version", new Param("6.0", true));
        params.put("tags", new Param(tags, true));
        // A User must be available here, because its token is read without a null check.
        User user = UserManager.getInstance(context).getUser();
        String userId = user.getToken();
        query = params.build(1, userId);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.UPLOAD_SUBCRIBE_LIST);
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
