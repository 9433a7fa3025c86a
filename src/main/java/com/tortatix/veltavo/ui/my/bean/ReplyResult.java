/*
 * Holds one page of received replies as Gson parses it: total_count, offset and the replies list.
 * totalCount and offset are public fields and also have accessors.
 */
package com.tortatix.veltavo.ui.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyResult {
    @Expose
    @SerializedName(value = "total_count")
    public int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setReplies(List<ReceivedReply> replies) {
        this.replies = replies;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Expose
    @SerializedName(value = "offset")
    public int offset;

    /**
     * This is null, not an empty list, when the JSON has no replies key, so callers must check it
     * before iterating.
     */
    @Expose
    @SerializedName(value = "replies")
    private List<ReceivedReply> replies;

    public List<ReceivedReply> getReplies() {
        return replies;
    }
}
