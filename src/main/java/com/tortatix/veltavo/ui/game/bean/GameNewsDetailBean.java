/*
 * Reads a reply in which the key data holds one GameNewsBean and the key datalist holds a list of
 * further GameNewsBean items, both parsed by Gson into this one object. The class does no linking
 * between the two, and either one is null if its key is missing.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameNewsDetailBean {

    @SerializedName("data")
    private GameNewsBean data;
    @SerializedName("datalist")
    private List<GameNewsBean> datalist;

    @Override
    public String toString() {
        return "GameNewsDetailBean{" +
                "mData=" + data +
                ", mDatalist=" + datalist +
                '}';
    }

    public GameNewsDetailBean(GameNewsBean data, List<GameNewsBean> datalist) {
        this.data = data;
        this.datalist = datalist;
    }

    public GameNewsBean getData() {
        return data;
    }

    public void setData(GameNewsBean data) {
        this.data = data;
    }

    public void setDatalist(List<GameNewsBean> datalist) {
        this.datalist = datalist;
    }

    public List<GameNewsBean> getDatalist() {
        return datalist;
    }
}
