/*
 * Wraps a page of GameBean entries under the JSON key data, together with the count value read
 * from the same reply.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏列表
 */
public class GameListBean {
    @SerializedName("data")
    private List<GameBean> data;
    /**
     * Boxed, so a reply without count leaves it null; setCount takes an int and autoboxes it.
     */
    @SerializedName("count")
    private Integer count;

    public List<GameBean> getData() {
        return data;
    }

    public void setCount(int num) {
        this.count = num;
    }

    public void setData(List<GameBean> data) {
        this.data = data;
    }

    public Integer getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "GameListBean{" +
                "mData=" + data +
                ", mCount=" + count +
                '}';
    }
}
