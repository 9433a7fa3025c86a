/*
 * Holds the trade attributes attached to a post, parsed by Gson from its sortinfo object: item
 * name, count, quality, price, invoice, transport, payment type and contact handles. Every field
 * carries @Expose, and there are no setters, so the values come only from deserialization.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 交易列表的扩展属性
 */
public class SortInfo {

    /**
     * Keys arrive in snake case, such as item_name and trade_num, and map to fields without the
     * underscore.
     */
    @Expose
    @SerializedName(value = "item_name")
    private String itemname;
  
    @Expose
    @SerializedName(value = "trade_num")
    private String tradenum;
    
    @Expose
    @SerializedName(value = "quality")
    private String quality;
    /**
     * Price and count are kept as strings, exactly as the server sends them.
     */
    @Expose
    @SerializedName(value = "trade_price")
    private String tradeprice;

    /**
     * Invoice, transport and payment type are read here but have no matching fields in
     * ProductInfo.
     */
    @Expose
    @SerializedName(value = "invoice")
    private String invoice;
    @Expose
    @SerializedName(value = "transport")
    private String transport;
    @Expose
    @SerializedName(value = "pay_type")
    private String payType;
    
    /**
     * Both contact keys are read in upper case, matching the field names.
     */
    @Expose
    @SerializedName(value = "QQ")
    private String QQ;
    
    @Expose
    @SerializedName(value = "WW")
    private String WW;

    public String getInvoice() {
        return invoice;
    }

    public String getItemname() {
        return itemname;
    }

    public String getPayType() {
        return payType;
    }

    public String getQQ() {
        return QQ;
    }

    public String getQuality() {
        return quality;
    }

    public String getTradenum() {
        return tradenum;
    }

    public String getTradeprice() {
        return tradeprice;
    }

    public String getTransport() {
        return transport;
    }

    public String getWW() {
        return WW;
    }

    @Override
    public String toString() {
        // Prints payType before transport, unlike the order of the fields.
        return "SortInfo{" +
                "itemname='" + itemname + '\'' +
                ", tradenum='" + tradenum + '\'' +
                ", quality='" + quality + '\'' +
                ", tradeprice='" + tradeprice + '\'' +
                ", invoice='" + invoice + '\'' +
                ", payType='" + payType + '\'' +
                ", transport='" + transport + '\'' +
                ", QQ='" + QQ + '\'' +
                ", WW='" + WW + '\'' +
                '}';
    }
}
