/*
 * Publishes a trade listing from a ProductInfo and decodes a PublishDealResult. Fields are copied
 * one by one into params: some are always put, others only when non-empty. The request is then
 * finished by addCommonParams(2) from the base class instead of a direct params.build call.
 */
package com.tortatix.veltavo.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.trade.bean.ProductInfo;
import com.tortatix.veltavo.ui.trade.bean.PublishDealResult;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 发布交易
 */
public class PublishDealRequest extends BaseRequest<PublishDealResult> {

    /**
     * productInfo must not be null, because its getters are called without a check.
     */
    public PublishDealRequest(Context context, LoadingHelper loadingHelper, ProductInfo productInfo) {
        super(context, loadingHelper);
        // sortid, typeid, subject, content and quality are put without any check, even when they
        // are null or empty.
        params.put("sortid", new Param(productInfo.getSortid(), true));
        params.put("typeid", new Param(productInfo.getTypeid(), true));
        params.put("subject", new Param(productInfo.getSubject(), true));
        params.put("content", new Param(productInfo.getContent(), true));
        // itemname, tradeprice, tradenum, bartername and barterquality are each checked
        // separately. For example, a listing with an empty bartername and barterquality sends
        // neither key but can still send tradeprice.
        if(!TextUtils.isEmpty(productInfo.getItemname()))params.put("itemname", new Param(productInfo.getItemname(), true));
        params.put("quality", new Param(productInfo.getQuality(), true));
        if(!TextUtils.isEmpty(productInfo.getTradeprice()))params.put("tradeprice", new Param(productInfo.getTradeprice(), true));
        if(!TextUtils.isEmpty(productInfo.getTradenum()))params.put("tradenum", new Param(productInfo.getTradenum(), true));
        if(!TextUtils.isEmpty(productInfo.getBartername()))params.put("bartername", new Param(productInfo.getBartername(), true));
        if(!TextUtils.isEmpty(productInfo.getBarterquality()))params.put("barterquality", new Param(productInfo.getBarterquality(), true));
        // QQ and WW are always put, with whatever values the getters return.
        params.put("QQ", new Param(productInfo.getQQ(), true));
        params.put("WW", new Param(productInfo.getWW(), true));

        if(!TextUtils.isEmpty(productInfo.getAttachs()))params.put("attachs", new Param(productInfo.getAttachs(), true));
        // This is called after every listing field is in params, so the base class sees them all
        // when it adds its common params.
        addCommonParams(2);
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.PUBLISH_TRADE);
    }


    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<PublishDealResult>> getTypeToken() {
        return new TypeToken<ResultBean<PublishDealResult>>() {
        };
    }
}
