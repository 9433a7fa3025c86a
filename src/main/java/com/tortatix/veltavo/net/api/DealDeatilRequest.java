/*
 * Loads a trade post's detail page. tid and pageIndex are always sent, while pid, only_author and
 * order are sent only when non-empty. Common params and a SIGN_V2 signature are then appended by
 * the base class.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class DealDeatilRequest extends BaseRequest<DealDetailResult> {

    public DealDeatilRequest(Context context, LoadingHelper loadingHelper, String tid, String pid,
                             int pageIndex, String onlyAuthor, String order) {
        super(context, loadingHelper);

        //交易帖子id
        params.put("tid", new Param(tid, true));
        //回复id
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", new Param(pid, true));
        }
        // An empty or null onlyAuthor or order leaves the key out entirely rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(onlyAuthor)){
            params.put("only_author", new Param("" + onlyAuthor, true));
        }
        //pageIndex
        params.put("pageIndex", new Param("" + pageIndex, true));
        if (!TextUtils.isEmpty(order)){
            params.put("order", new Param("" + order, true));
        }
        // Called last so the common params follow the subclass ones. With SIGN_V2 the sign does
        // not depend on tid or the other params put here.
        addCommonParams(SIGN_V2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.DEAL_DETAIL);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<DealDetailResult>> getTypeToken() {
        return new TypeToken<ResultBean<DealDetailResult>>() {
        };
    }
}
