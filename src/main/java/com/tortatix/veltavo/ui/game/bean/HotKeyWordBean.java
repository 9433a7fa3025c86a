/*
 * Gson-mapped wrapper for the hot search keywords: a plain list of strings read from the JSON key
 * "data" and returned by reference from getData.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotKeyWordBean {

    @SerializedName("data")
    List<String> data;

    public HotKeyWordBean(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HotKeyWordBean{" +
                "mData=" + data +
                '}';
    }
}
