/*
 * Top-level Gson wrapper for the search filter response: the object under the JSON key "data" is
 * mapped into a SearchTypeBean holding the platform, type and version lists.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

public class SearchTypeList {

    @SerializedName("data")
    SearchTypeBean data;

    public SearchTypeList(SearchTypeBean data) {
        this.data = data;
    }

    public SearchTypeBean getData() {
        return data;
    }

    public void setData(SearchTypeBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SearchTypeList{" +
                "mData=" + data +
                '}';
    }
}
