/*
 * Holds counts and a flag from the server's statistics response, plus pendingCount, a local value
 * the manager sets from the draft list. The manager copies pendingCount across server refreshes so
 * a new response does not wipe it.
 */
package com.tortatix.veltavo.ui.my.stat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingStatistics {
    @Expose
    @SerializedName(value = "has_unread")
    private boolean hasUnread;

    /**
     * SettingStatisticsManager's addAttention and decrementAttention adjust collectionNum, not
     * this field.
     */
    @Expose
    @SerializedName(value = "attention_num")
    private int attentionNum;

    @Expose
    @SerializedName(value = "collection_num")
    private int collectionNum;

    @Expose
    @SerializedName(value = "my_thread_num")
    private int myThreadNum;

    /**
     * This is a long, while the other counts are int.
     */
    @Expose
    @SerializedName(value = "apply")
    private long apply;

    private int pendingCount;

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public void setApply(long apply) {
        this.apply = apply;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public boolean isHasUnread() {
        return hasUnread;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setMyThreadNum(int myThreadNum) {
        this.myThreadNum = myThreadNum;
    }

    public int getMyThreadNum() {
        return myThreadNum;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public long getApply() {
        return apply;
    }

    public int getPendingCount() {
        return pendingCount;
    }
}
