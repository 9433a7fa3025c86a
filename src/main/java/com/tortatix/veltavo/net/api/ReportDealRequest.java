/*
 * Reports a thread by sending its id and a report type. Both values go into the builder the base
 * constructor provides, and only then is addCommonParams(2) called. The overrides name the report
 * URL and method code 1, and the response is read as an untyped ResultBean.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 举报
 */
public class ReportDealRequest extends BaseRequest {

    public ReportDealRequest(Context context, LoadingHelper loadingHelper, String tid, String report_type) {
        super(context, loadingHelper);
        params.put("tid", new Param(tid, true));
        params.put("report_type", new Param(report_type, true));
        addCommonParams(2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.REPORT);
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
