/*
 * Gson-mapped pair of game home lists, filled from the JSON keys "platform_list" and "type_list".
 * Both lists hold GameHomeListBean entries and are stored by reference through the constructor and
 * setters.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeListBean {

    /**
     * Gson leaves a list null when its key is missing from the JSON, so callers of either getter
     * can receive null.
     */
    @SerializedName("platform_list")
    private List<GameHomeListBean> platformList;
    @SerializedName("type_list")
    private List<GameHomeListBean> typeList;

    public HomeListBean(List<GameHomeListBean> platformList, List<GameHomeListBean> typeList) {
        this.platformList = platformList;
        this.typeList = typeList;
    }

    public List<GameHomeListBean> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(List<GameHomeListBean> platformList) {
        this.platformList = platformList;
    }

    public List<GameHomeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<GameHomeListBean> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        return "HomeListBean{" +
                "mPlatformList=" + platformList +
                ", mTypeList=" + typeList +
                '}';
    }
}
