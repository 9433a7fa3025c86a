/*
 * Holds one comment as Gson maps it from JSON: its author, text, support count and a nested list
 * of Relpy objects for the replies returned with it. Every field carries @Expose and a snake_case
 * @SerializedName, so the mapping still works under a Gson built to skip unannotated fields. There
 * are only getters, so values come from deserialization and stay as parsed.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {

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
    @Expose
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * Holds the Relpy items delivered with this comment; replyCount is read from its own key and
     * is not derived from this list's size, and nothing here keeps the two in step.
     */
    @Expose
    @SerializedName("reply_list")
    private List<Relpy> replyList;
    @Expose
    @SerializedName("reply_offset")
    private int replyOffset;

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

    public int getReplyCount() {
        return replyCount;
    }

    public List<Relpy> getReplyList() {
        return replyList;
    }


    public int getReplyOffset() {
        return replyOffset;
    }


}
