/*
 * Checks for new messages and reads the reply as a MsgCheckResult. It puts no parameters and never
 * assigns query itself; instead it calls addCommonParams(2) from the base class, as the trade
 * publishing request also does.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.ui.my.bean.MsgCheckResult;

public class MsgChckNewRequest extends BaseRequest<MsgCheckResult> {

    public MsgChckNewRequest(Context context) {
        super(context);
        addCommonParams(2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.MSG_CHECK_NEW);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<MsgCheckResult>> getTypeToken() {
        return new TypeToken<ResultBean<MsgCheckResult>>() {
        };
    }
}
