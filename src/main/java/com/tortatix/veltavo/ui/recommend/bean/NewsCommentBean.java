/*
 * Holds a titled list of NewsComment objects parsed from JSON, with a total count read from its
 * own key.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsCommentBean {
    @Expose
    @SerializedName("total")
    public int total;
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("conment_list")
    public List<NewsComment> commentList;

}
