/*
 * Holds one page of news items that Gson reads from the "news_list" field of a subscription-detail
 * response.
 */
package com.tortatix.veltavo.ui.subscribe.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubScribeDetailBean implements Serializable {
    @Expose
	@SerializedName("news_list")
    public ArrayList<NewsBean> newsList;
}
