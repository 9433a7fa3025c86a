/*
 * Gson bean for one page of an article. It has getters only, so its fields are set only by
 * deserialization. createTime is a long, which holds seconds without overflow. getSubTitles is the
 * only accessor that alters what was read, replacing a missing list with an empty one.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an article (news_detail). create_time is in seconds; sub_titles names every page of
 * the article, so its size is the page count.
 */
public class NewsDetail {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("create_time")
    private long createTime;
    @Expose
    @SerializedName("is_fav")
    private boolean fav;
    @Expose
    @SerializedName("commentcount")
    private int commentCount;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("sub_titles")
    private List<String> subTitles;
    @Expose
    @SerializedName("news_icon")
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isFav() {
        return fav;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    /** Never null: an article without page titles gives an empty list. */
    public List<String> getSubTitles() {
        // When the field is null, a new list is made on every call and not stored, so anything
        // added to it is lost.
        return subTitles == null ? new ArrayList<String>() : subTitles;
    }

    public String getIcon() {
        return icon;
    }
}
