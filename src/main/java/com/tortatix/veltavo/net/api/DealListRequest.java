/*
 * Loads one page of the trade list. Only pageIndex is supplied here; the rest comes from
 * addCommonParams with SIGN_V2.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.trade.bean.DealListResult;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class DealListRequest extends BaseRequest<DealListResult> {

    //pageIndex 分页
    public DealListRequest(Context context, LoadingHelper loadingHelper, long pageIndex) {
        super(context, loadingHelper);
        // Unlike DealHistoryRequest, pageIndex is put here with the flag false.
        params.put("pageIndex", new Param("" + pageIndex, false));
        addCommonParams(SIGN_V2);
    }


    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.DEAL_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<DealListResult>> getTypeToken() {
        return new TypeToken<ResultBean<DealListResult>>() {
        };
    }

}
