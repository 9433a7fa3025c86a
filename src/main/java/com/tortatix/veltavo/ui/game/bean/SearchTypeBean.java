/*
 * Gson-mapped set of three search filter lists, read from the JSON keys "platform_list",
 * "type_list" and "version_list", each holding GameBean entries. An instance sits under the "data"
 * key of SearchTypeList.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTypeBean {

    @SerializedName("platform_list")
    private List<GameBean> platformList;
    @SerializedName("type_list")
    private List<GameBean> typeList;
    @SerializedName("version_list")
    private List<GameBean> versionList;

    /**
     * The constructor assigns all three lists directly. A null argument is accepted and prints as
     * null in toString.
     */
    public SearchTypeBean(List<GameBean> platformList, List<GameBean> typeList, List<GameBean> versionList) {
        this.platformList = platformList;
        this.typeList = typeList;
        this.versionList = versionList;
    }

    public List<GameBean> getPlatformList() {
        return platformList;
    }

    public void setPlatformList(List<GameBean> platformList) {
        this.platformList = platformList;
    }

    public List<GameBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<GameBean> typeList) {
        this.typeList = typeList;
    }

    public List<GameBean> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<GameBean> versionList) {
        this.versionList = versionList;
    }

    @Override
    public String toString() {
        return "SearchTypeList{" +
                "mPlatformList=" + platformList +
                ", mTypeList=" + typeList +
                ", mVersionList=" + versionList +
                '}';
    }
}
