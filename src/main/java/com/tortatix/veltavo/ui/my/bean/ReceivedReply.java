/*
 * Read-only record of one reply, filled by Gson from snake_case JSON keys. It has getters but no
 * setters, so its fields get values only through deserialization. It nests the replied-to Relpy
 * and the parent Comment from the recommend bean package, and ReplyResult holds a list of these
 * records.
 */
package com.tortatix.veltavo.ui.my.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.recommend.bean.Comment;
import com.tortatix.veltavo.ui.recommend.bean.Relpy;

public class ReceivedReply {
    @Expose
    @SerializedName(value = "reply_id")
    private int replyId;

    @Expose
    @SerializedName(value = "comment_id")
    private int commentId;

    @Expose
    @SerializedName(value = "user_id")
    private int userId;

    @Expose
    @SerializedName(value = "nickname")
    private String nickname;

    @Expose
    @SerializedName(value = "avatar")
    private String avatar;

    @Expose
    @SerializedName(value = "content")
    private String content;

    @Expose
    @SerializedName(value = "supports")
    private int supports;

    /**
     * Held as an int, so a JSON number outside the int range makes Gson fail the parse instead of
     * truncating it.
     */
    @Expose
    @SerializedName(value = "timeline")
    private int timeline;

    @Expose
    @SerializedName(value = "district")
    private String district;

    /**
     * A missing key leaves this false, and the int fields default to 0 the same way, while String
     * fields stay null.
     */
    @Expose
    @SerializedName(value = "supported")
    private boolean supported;

    @Expose
    @SerializedName(value = "reply_to")
    private int replyTo;

    /**
     * Nested objects map to their own beans; reply and comment are null when the JSON omits them,
     * so callers should check them before use.
     */
    @Expose
    @SerializedName(value = "reply")
    private Relpy reply;

    @Expose
    @SerializedName(value = "comment")
    private Comment comment;

    @Expose
    @SerializedName(value = "url")
    private String url;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "reply_flag")
    private int replyFlag;

    /**
     * An int rather than a boolean, so callers compare it as a number; when the key is absent it
     * reads 0.
     */
    @Expose
    @SerializedName(value = "is_new")
    private int isNew;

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

    public Comment getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getReplyFlag() {
        return replyFlag;
    }

    public int getIsNew() {
        return isNew;
    }
}
