/*
 * Loads one page of another user's trade history for other_uid and pageIndex. Common params and a
 * SIGN_V2 signature are added by the base class.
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

public class DealHistoryRequest extends BaseRequest<DealListResult> {
    //==请求参数==//
    //other_uid:查询人。
    //pageIndex:分页

    public DealHistoryRequest(Context context, LoadingHelper loadingHelper, String otherUid, long pageIndex) {
        super(context, loadingHelper);
        params.put("other_uid", new Param(otherUid, true));
        // A long pageIndex such as 3 becomes "3". addCommonParams follows so the common fields and
        // the sign come after these entries.
        params.put("pageIndex", new Param("" + pageIndex, true));
        addCommonParams(SIGN_V2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.DEAL_HISTORY);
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
