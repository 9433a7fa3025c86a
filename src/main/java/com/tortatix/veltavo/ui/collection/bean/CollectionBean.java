/*
 * Gson model for a response whose news_list array is parsed into NewsBean items; with a Gson
 * instance that requires @Expose, only this field is read or written.
 */
package com.tortatix.veltavo.ui.collection.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;

import java.util.ArrayList;

public class CollectionBean {
    @Expose
    @SerializedName(value = "news_list")
    private ArrayList<NewsBean> newsList;

    public ArrayList<NewsBean> getNewsList()
    {
        return newsList;
    }

    public void setNewsList(ArrayList<NewsBean> newsList)
    {
        this.newsList = newsList;
    }

    @Override
    public String toString()
    {
        // Reports only the list size, or null when no list was parsed.
        return "News:[" + (newsList == null ? null : newsList.size());
    }
}
