/*
 * Gson bean for a single entry of a private conversation. The id has a getter but no setter.
 */
package com.tortatix.veltavo.ui.message.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a private conversation. A message built locally after sending has id 0.
 */
public class SubMessage {
    @Expose
    @SerializedName("submsg_id")
    private int subMessageId;
    @Expose
    @SerializedName("uid")
    private int uid;
    @Expose
    @SerializedName("content")
    private String content;

    public int getSubMessageId() {
        return subMessageId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
