/*
 * Holds one reminder entry as Gson decodes it from JSON, with plain getters and setters for each
 * field. It implements Serializable so a whole instance can travel as an Intent extra, which is
 * how the reminder detail screen receives it.
 */
package com.tortatix.veltavo.ui.remind.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Remind implements Serializable {
    @SerializedName("remind_id")
    @Expose
    private String remindId;
    @SerializedName("typecode")
    @Expose
    private int typeCode;
    @SerializedName("news_id")
    @Expose
    private String newsID;
    @SerializedName("tagid")
    @Expose
    private String tagId;
    @SerializedName("pid")
    @Expose
    private int pId;
    @SerializedName("tid")
    @Expose
    private int tId;
    /**
     * The field is named name but maps to the JSON key nickname, so renaming the Java field alone
     * does not change the mapping.
     */
    @SerializedName("nickname")
    @Expose
    private String name;
    /**
     * The detail screen formats this value relative to System.currentTimeMillis().
     */
    @SerializedName("timeline")
    @Expose
    private long timeLine;
    @SerializedName("lastposter")
    @Expose
    private String lastPoster;
    @SerializedName("reply_comment")
    @Expose
    private String replyComment;
    @SerializedName("my_comment")
    @Expose
    private String myComment;
    @Expose
    private String quote;

    public String getRemindId() {
        return remindId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getNewsID() {
        return newsID;
    }

    public String getTagId() {
        return tagId;
    }

    public int getpId() {
        return pId;
    }

    public int gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public long getTimeLine() {
        return timeLine;
    }

    public String getLastPoster() {
        return lastPoster;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public String getMyComment() {
        return myComment;
    }

    public String getQuote() {
        return quote;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public void settId(int tId) {
        this.tId = tId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeLine(long timeLine) {
        this.timeLine = timeLine;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public void setMyComment(String myComment) {
        this.myComment = myComment;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
