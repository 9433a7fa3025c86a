/*
 * Describes one news item that Gson fills from JSON and ORMLite stores as a row keyed by news_id;
 * being Serializable, it can be put into a Bundle or Intent extra.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewsBean implements Serializable{

    @Expose
    @SerializedName("commentcount")
    public int commentcount;
    @Expose
    @SerializedName("has_image")
    @DatabaseField
    public boolean has_image;
    @Expose
    @SerializedName("has_vedio")
    @DatabaseField
    public boolean has_vedio;
    @Expose
    @SerializedName("news_icon")
    @DatabaseField
    public String news_icon;
    @Expose
    @SerializedName("news_big_icon")
    public String news_big_icon;
    @Expose
    @SerializedName("news_id")
    @DatabaseField(id = true)
    public String news_id;
    @Expose
    @SerializedName("tagid")
    @DatabaseField
    public String tagid;
    @Expose
    @SerializedName("time")
    @DatabaseField
    public long time;
    @Expose
    @SerializedName("timeline")
    @DatabaseField
    public String timeline;
    @Expose
    @SerializedName("title")
    @DatabaseField
    public String title;



    public int viewType;
    public String timeStr;

}
