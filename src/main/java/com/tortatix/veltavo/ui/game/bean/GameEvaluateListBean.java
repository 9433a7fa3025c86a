/*
 * Wraps the list of GameEvaluateBean reviews found under the JSON key data, so Gson can read a
 * whole page of reviews into one object; a missing key leaves the list null.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏评论列表
 */
public class GameEvaluateListBean {
    @SerializedName("data")
    private List<GameEvaluateBean> data;

    public GameEvaluateListBean(List<GameEvaluateBean> mData) {
        super();
        this.data = mData;
    }

    public List<GameEvaluateBean> getData() {
        return data;
    }

    public void setData(List<GameEvaluateBean> mData) {
        this.data = mData;
    }

    @Override
    public String toString() {
        return "GameListBean{" +
                "mData=" + data +
                '}';
    }
}
