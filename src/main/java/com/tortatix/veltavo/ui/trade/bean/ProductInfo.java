/*
 * Describes a trade post draft, both as an ORMLite row in productinfo and as the values a Builder
 * assembles. The no-arg constructor keys a new draft by the current time in milliseconds, marks
 * the action unset and empties the content. The Builder takes the required text in its
 * constructor, then one of three trade setters chooses sell, buy or exchange and fills the related
 * fields, with the contact and attachments set separately. build copies the Builder's strings into
 * a new instance.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "productinfo")
public class ProductInfo implements Serializable {

    /**
     * The key is assigned in code, not generated, so the value set before saving decides which row
     * is written.
     */
    @DatabaseField(id = true)
    private long productId;

    @DatabaseField
    private String sortid;
    @DatabaseField
    private String typeid;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String content;
    @DatabaseField
    private String itemname;
    @DatabaseField
    private String quality;
    @DatabaseField
    private String tradeprice;
    @DatabaseField
    private String tradenum;
    @DatabaseField
    private String bartername;
    @DatabaseField
    private String barterquality;
    @DatabaseField
    private String QQ;
    @DatabaseField
    private String WW;

    /**
     * Attachments are held as a single string.
     */
    @DatabaseField
    private String attachs;

    /**
     * Only set through the setters; neither constructor assigns them.
     */
    @DatabaseField
    private int typePosition;

    @DatabaseField
    private String typeName;
    /**
     * -1 未填写
     * 0 出售
     * 1 求购
     * 2 交换
     */
    @DatabaseField
    private int actionType;
    /**
     * Not annotated, so ORMLite does not store the photo list with the row, though it is part of
     * Java serialization.
     */
    private ArrayList<PhotoItemBean> photoItemBeenList;

    public ProductInfo() {
        // Two drafts created in the same millisecond get the same key.
        productId = System.currentTimeMillis();
        actionType = -1;
        content = "";
    }
    
    /**
     * Copies only the string fields; the key, the type position and name, and the photo list keep
     * Java defaults.
     */
    ProductInfo(Builder builder) {
        this.sortid = builder.sortid;
        this.typeid = builder.typeid;
        this.subject = builder.subject;
        this.content = builder.content;

        this.itemname = builder.itemname;
        this.quality = builder.quality;
        this.tradeprice = builder.tradeprice;
        this.tradenum = builder.tradenum;
        this.bartername = builder.bartername;
        this.barterquality = builder.barterquality;
        this.QQ = builder.QQ;
        this.WW = builder.WW;
        this.attachs = builder.attachs;
    }
    
    /**
     * Collects trade values before a ProductInfo is created; each setter returns the Builder so
     * calls can be chained.
     */
    public static class Builder {
        String sortid;
        String typeid;
        String subject;
        String content;

        String itemname;
        String quality;
        String tradeprice;
        String tradenum;
        String bartername;
        String barterquality;
        String QQ;
        String WW;
        String attachs;
        int actionType;

        /**
         * All five values are required here; price, count and barter details come from the trade
         * setters.
         */
        public Builder(String sortid, String typeid, String subject, String content, String quality) {
            this.sortid = sortid;
            this.typeid = typeid;
            this.subject = subject;
            this.content = content;
            this.quality = quality;
        }

        public ProductInfo build() {
            return new ProductInfo(this);
        }

        // 出售
        public Builder setSell(String price, String num) {
            // The item name is copied from the subject given to the constructor, so a subject of
            // "Desk" also makes itemname "Desk".
            this.tradeprice = price;
            this.tradenum = num;
            this.itemname = subject;
            actionType = 0;
            return this;

        }

        // 求购
        public Builder setBuy(String price, String num) {
            // Same fields as setSell, differing only in the action code set.
            this.tradeprice = price;
            this.tradenum = num;
            this.itemname = subject;
            actionType = 1;
            return this;
        }

        // 交换
        public Builder setChangeParam(String itemname, String bartername, String quality) {
            // The quality argument goes to barterquality, not to quality, and price and count are
            // left untouched; if more than one trade setter is called, the last one decides
            // itemname and the action code.
            this.itemname = itemname;
            this.bartername = bartername;
            this.barterquality = quality;
            actionType = 2;
            return this;
        }
        
        public Builder setContact(String qq) {
            this.QQ = qq;
            // WW is always cleared to an empty string here, whatever was set before.
            this.WW = "";
            return this;
        }
        public Builder setAttachs(String temp) {
            this.attachs = temp;
            return this;
        }

    }

    public int getActionType() {
        return actionType;
    }

    public String getAttachs() {
        return attachs;
    }

    public String getBartername() {
        return bartername;
    }

    public String getBarterquality() {
        return barterquality;
    }

    public String getContent() {
        return content;
    }

    public String getItemname() {
        return itemname;
    }

    public ArrayList<PhotoItemBean> getPhotoItemBeenList() {
        return photoItemBeenList;
    }

    public long getProductId() {
        return productId;
    }

    public String getQQ() {
        return QQ;
    }

    public String getQuality() {
        return quality;
    }

    public String getSortid() {
        return sortid;
    }

    public String getSubject() {
        return subject;
    }

    public String getTradenum() {
        return tradenum;
    }

    public String getTradeprice() {
        return tradeprice;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getWW() {
        return WW;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAttachs(String attachs) {
        this.attachs = attachs;
    }

    public void setBartername(String bartername) {
        this.bartername = bartername;
    }

    public void setBarterquality(String barterquality) {
        this.barterquality = barterquality;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setPhotoItemBeenList(ArrayList<PhotoItemBean> photoItemBeenList) {
        this.photoItemBeenList = photoItemBeenList;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setQQ(String qQ) {
        QQ = qQ;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTradenum(String tradenum) {
        this.tradenum = tradenum;
    }

    public void setTradeprice(String tradeprice) {
        this.tradeprice = tradeprice;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypePosition(int typePosition) {
        this.typePosition = typePosition;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setWW(String wW) {
        WW = wW;
    }
}
