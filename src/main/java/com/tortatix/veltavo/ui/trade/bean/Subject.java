/*
 * Holds one thread entry in a list, as parsed by Gson, with title, author, counters, times and
 * media flags. Equality and hashing both depend on tid alone, so collections treat two entries
 * with the same tid as one thread whatever their other fields hold.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed whole between components.
 */
public class Subject implements Serializable {

    @SerializedName(value = "type")
    String type;
    @SerializedName(value = "tid")
    String tid;
    @SerializedName(value = "subject")
    String subject;
    @SerializedName(value = "author")
    String author;
    @SerializedName(value = "views")
    String views;
    @SerializedName(value = "replies")
    String replies;
    @SerializedName(value = "tonow")
    String tonow;
    /**
     * Times are read as longs here, while DealPostBean reads its timeline as an int.
     */
    @SerializedName(value = "timeline")
    long timeLine;
    @SerializedName(value = "lastpost")
    long lastPost;
    @SerializedName(value = "lastposter")
    String lastPoster;
    /**
     * Media flags are exposed through isHasImage and isHasvideo.
     */
    @SerializedName(value = "hasimage")
    boolean hasImage;
    @SerializedName(value = "hasvideo")
    boolean hasvideo;

    /**
     * 根据Tid判断是否是同一个帖子
     */
    @Override
    public boolean equals(Object o) {
        // Only tid is compared: two entries with tid "5" are equal even if views differ, and two
        // entries both with a null tid are also equal.
        if(this == o) return true;
        if(!(o instanceof Subject)) return false;

        final Subject subject = (Subject) o;
        if(tid != null) {
            return tid.equals(subject.tid);
        } else if(subject.tid != null) {
            return false;
        }
        return true;
    }

    public String getAuthor() {
        return author;
    }

    public long getLastPost() {
        return lastPost;
    }

    public String getLastPoster() {
        return lastPoster;
    }

    public String getReplies() {
        return replies;
    }

    public String getSubject() {
        return subject;
    }

    public String getTid() {
        return tid;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public String getTonow() {
        return tonow;
    }

    public String getType() {
        return type;
    }

    public String getViews() {
        return views;
    }

    @Override
    public int hashCode() {
        // Matches equals, since the same tid gives the same hash and a null tid gives 0, so
        // hash-based sets keep one entry per tid.
        return tid != null ? tid.hashCode() : 0;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public boolean isHasvideo() {
        return hasvideo;
    }

    @Override
    public String toString() {
        // Prints type and hasvideo last, out of field order.
        return "Subject{" + "tid='" + tid + '\'' + ", author='" + author + '\'' + ", subject='"
                + subject + '\'' + ", views='" + views + '\'' + ", replies='" + replies + '\''
                + ", tonow='" + tonow + '\'' + ", timeLine=" + timeLine + ", lastPost=" + lastPost
                + ", lastPoster='" + lastPoster + '\'' + ", hasImage=" + hasImage + ", type='"
                + type + '\'' + ", hasvideo=" + hasvideo + '}';
    }
}
