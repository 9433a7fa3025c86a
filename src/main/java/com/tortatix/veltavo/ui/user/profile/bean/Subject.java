/*
 * Holds one thread row, read by Gson from the list JSON and stored by ORMLite in the favourites
 * table. The tid is kept as a String for the String-keyed id column but handed out as an int.
 * equals and hashCode both go through that int, so a row from the server and a row from the
 * database compare by thread alone, and sets of favourites hold each thread once.
 */
package com.tortatix.veltavo.ui.user.profile.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A thread as the favourites and a user's thread list show it. It is both the Gson row of those
 * lists and the ORMLite row of the locally saved favourite threads. The id column holds the tid as
 * text, because every DAO of the database is keyed by String.
 */
public class Subject implements Serializable {
    @Expose
    @SerializedName("tid")
    @DatabaseField(id = true)
    private String tid;
    @Expose
    @SerializedName("subject")
    @DatabaseField
    private String subject;
    @Expose
    @SerializedName("author")
    @DatabaseField
    private String author;
    @Expose
    @SerializedName("timeline")
    @DatabaseField
    private long timeline;
    @Expose
    @SerializedName("views")
    @DatabaseField
    private String views;
    @Expose
    @SerializedName("replies")
    @DatabaseField
    private String replies;
    @Expose
    @SerializedName("has_image")
    @DatabaseField
    private boolean hasImage;
    @Expose
    @SerializedName("has_video")
    @DatabaseField
    private boolean hasVideo;

    /**
     * A null tid reads as 0, and a tid that is not a whole number throws NumberFormatException.
     * Example: "1432" gives 1432.
     */
    public int getTid() {
        return tid == null ? 0 : Integer.valueOf(tid);
    }

    /**
     * Stores the number as text so the String id column receives it.
     */
    public void setTid(int tid) {
        this.tid = String.valueOf(tid);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * Two rows are the same thread when their tids match.
     */
    @Override
    public boolean equals(Object o) {
        // Two rows that both lack a tid compare equal, since both read as 0.
        return o instanceof Subject && getTid() == ((Subject) o).getTid();
    }

    @Override
    public int hashCode() {
        // The int tid itself, so rows that are equal always share a hash bucket, as equals
        // requires.
        return getTid();
    }
}
