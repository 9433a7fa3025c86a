/*
 * Groups the three NewsBean lists of one recommendation response, each read from its own JSON key;
 * a key missing from the JSON leaves its list null.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendBean {

    @Expose
    @SerializedName("focus_list")
    public ArrayList<NewsBean> focusList;

    @Expose
    @SerializedName("recommend_list")
    public ArrayList<NewsBean> recommendList;

    @Expose
    @SerializedName("news_list")
    public ArrayList<NewsBean> newsList;

}
