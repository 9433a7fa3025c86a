/*
 * Models a comment as Gson reads it, with its author as a User and its replies as a nested list of
 * the same type, so a thread can nest to any depth. Identity rests on commentId alone: equals and
 * hashCode ignore content, timeline, user and replies, so collections such as HashSet or
 * List.contains treat two parsed copies of one comment as the same entry.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.user.common.User;

import java.util.List;

public class NewsComment {
    @Expose
    @SerializedName("comment_id")
    private String commentId;
    @Expose
    @SerializedName("timeline")
    private int timeline;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("user")
    private User user;
    @Expose
    @SerializedName("reply")
    private List<NewsComment> replies;

    public String getCommentId() {
        return commentId;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReplies(List<NewsComment> replies) {
        this.replies = replies;
    }

    public int getTimeline() {
        return timeline;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public List<NewsComment> getReplies() {
        return replies;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NewsComment))
            return false;

        NewsComment that = (NewsComment) o;

        // Null-safe comparison: ids "42" and "42" are equal whatever the content, and two comments
        // that both lack an id are also equal.
        return !(commentId != null ? !commentId.equals(that.commentId) : that.commentId != null);
    }

    @Override
    public int hashCode() {
        return commentId != null ? commentId.hashCode() : 0;
    }

}
