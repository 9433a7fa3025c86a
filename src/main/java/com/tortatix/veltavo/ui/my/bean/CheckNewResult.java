/*
 * Gson-mapped holder for two update counters read from the JSON keys channel_new and new_reply,
 * each with a plain getter and setter; toString prints both under those JSON key names.
 */
package com.tortatix.veltavo.ui.my.bean;

import com.google.gson.annotations.SerializedName;

public class CheckNewResult {
    /**
     * 频道的更新，如有更新，该值大于0
     */
    @SerializedName(value = "channel_new")
    private int channelNew;

    public int getChannelNew() {
        return channelNew;
    }

    public void setChannelNew(int channelNew) {
        this.channelNew = channelNew;
    }

    /**
     * These accessors use the newReply field declared further down; where a field is declared has
     * no effect on Gson mapping.
     */
    public int getNewReply() {
        return newReply;
    }

    public void setNewReply(int newReply) {
        this.newReply = newReply;
    }

    /**
     * 如有新回复大于0
     */
    @SerializedName(value = "new_reply")
    private int newReply;

    @Override
    public String toString() {
        return "CheckNewResult{" +
                "channel_new=" + channelNew +
                ", new_reply=" + newReply +
                '}';
    }
}
