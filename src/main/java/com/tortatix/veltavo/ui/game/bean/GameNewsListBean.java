/*
 * Gson-mapped holder for a list of game news items read from the JSON key "data". The constructor
 * and setter keep the given list by reference, and toString prints it.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameNewsListBean {

    @SerializedName("data")
    private List<GameNewsBean> data;

    public GameNewsListBean(List<GameNewsBean> data) {
        this.data = data;
    }

    public List<GameNewsBean> getData() {
        return data;
    }

    public void setData(List<GameNewsBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GameNewsListBean{" +
                "mData=" + data +
                '}';
    }
}
