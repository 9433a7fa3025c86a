/*
 * Gson bean for one entry of a message list. Because every field carries @Expose, a Gson set to
 * exclude fields without @Expose still reads all four. Being Serializable, it can be put into an
 * Intent or a Bundle.
 */
package com.tortatix.veltavo.ui.message.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message of a message list: its sender, the time of its last reply (in seconds) and its
 * content, which may hold HTML.
 */
public class Message implements Serializable {
    @Expose
    @SerializedName("uid")
    private int uid;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("last_reply_time")
    private long lastReplyTime;
    @Expose
    @SerializedName("content")
    private String content;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
