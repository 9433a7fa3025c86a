/*
 * Holds the strings found under the JSON key data, a plain array with no per-image fields, as read
 * by Gson. A missing key leaves the list null.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏图片列表
 */
public class GameImageBean {
    @SerializedName("data")
    private List<String> data;

    public GameImageBean(List<String> data) {
        super();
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
        return "GameListBean{" +
                "mData=" + data +
                '}';
    }
}
