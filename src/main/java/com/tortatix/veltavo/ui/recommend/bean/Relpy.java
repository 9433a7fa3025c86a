/*
 * Models one reply as Gson reads it, with fields parallel to Comment plus its own id, a reply_to
 * value and an optional nested Relpy under the reply key. Only getters exist, so instances are
 * filled by deserialization alone.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Relpy {
    @Expose
    @SerializedName("reply_id")
    private int replyId;
    @Expose
    @SerializedName("comment_id")
    private int commentId;
    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("supports")
    private int supports;
    @Expose
    @SerializedName("timeline")
    private int timeline;
    @Expose
    @SerializedName("district")
    private String district;
    @Expose
    @SerializedName("supported")
    private boolean supported;
    /**
     * replyTo holds an id as an int while reply holds a whole object; they come from different
     * keys and nothing here checks that they agree.
     */
    @Expose
    @SerializedName("reply_to")
    private int replyTo;
    /**
     * Each Relpy can hold another, so a chain of nested replies becomes linked objects; an absent
     * key leaves this null.
     */
    @Expose
    @SerializedName("reply")
    private Relpy reply;

    public int getReplyId() {
        return replyId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getSupports() {
        return supports;
    }

    public int getTimeline() {
        return timeline;
    }

    public String getDistrict() {
        return district;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getReplyTo() {
        return replyTo;
    }

    public Relpy getReply() {
        return reply;
    }
}
