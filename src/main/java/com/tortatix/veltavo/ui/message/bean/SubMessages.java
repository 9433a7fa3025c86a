/*
 * Gson wrapper for one page of a private conversation. toAvatarUrl has no setter.
 */
package com.tortatix.veltavo.ui.message.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a private conversation, oldest first, with the avatars of the current user and of
 * the partner.
 */
public class SubMessages {
    @Expose
    @SerializedName("avatar")
    private String avatarUrl;
    @Expose
    @SerializedName("to_avatar")
    private String toAvatarUrl;
    @Expose
    @SerializedName("list")
    private List<SubMessage> subMessageList;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToAvatarUrl() {
        return toAvatarUrl;
    }

    public List<SubMessage> getSubMessageList() {
        return subMessageList;
    }

    public void setSubMessageList(List<SubMessage> subMessageList) {
        this.subMessageList = subMessageList;
    }
}
