/*
 * Posts a forum reply: content and tid are always added, while pid and attachs are added only when
 * they carry a value. addCommonParams finishes the parameters instead of an explicit build, so
 * this constructor sets no query and the class overrides no getParams.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.forum.bean.PostReturnMsgBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 论坛发表回复
 */
public class ForumReplyRequest extends BaseRequest<PostReturnMsgBean> {

    /**
     * @param pid 回复楼层的pid，为空时不传这个参数
     * @param attachs 帖子里面上传的图片或附件，为空或"[]"时不传这个参数
     */
    public ForumReplyRequest(final Context context, final LoadingHelper helper,
                             String content, String tid, String pid, String attachs) {
        super(context, helper);

        params.put("content", new Param(content, true));
        params.put("tid", new Param(tid, true));

        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", new Param(pid, true));
        }

        if (!StringUtil.isEmpty(attachs) && !"[]".equals(attachs)) {
            params.put("attachs", new Param(attachs, true));
        }

        // Called after every put, so the optional pid and attachs are already in the builder; the
        // argument here is 2, where the sibling requests pass 1 to build.
        addCommonParams(2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.FORUM_POST_REPLY);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<PostReturnMsgBean>> getTypeToken() {
        // Gson needs this anonymous subclass to keep the generic ResultBean<PostReturnMsgBean>
        // type at runtime, since plain generics are erased.
        return new TypeToken<ResultBean<PostReturnMsgBean>>() {
        };
    }
}
