/*
 * Carries one post as Gson maps it from JSON, with its author as a nested User and a getter and
 * setter for every field. The timeline key is mapped onto a field named timeLine, so the Java name
 * and the JSON key differ in case. Because the class is Serializable and user is not transient,
 * the User type must also be serializable for Java serialization of a post to succeed.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.user.common.User;

import java.io.Serializable;

public class PostBean implements Serializable {
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Integer read from the lou key, kept exactly as given with no range check.
     */
    @Expose
    @SerializedName("lou")
    private int lou;
    @Expose
    @SerializedName("pid")
    private String pid;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("tid")
    private String tid;
    @Expose
    @SerializedName("timeline")
    private int timeLine;
    @Expose
    @SerializedName("user")
    private User user;

    public String getContent() {
        return content;
    }

    public int getLou() {
        return lou;
    }

    public String getPid() {
        return pid;
    }

    public String getSource() {
        return source;
    }

    public String getTid() {
        return tid;
    }

    public int getTimeLine() {
        return timeLine;
    }

    public User getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLou(int lou) {
        this.lou = lou;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTimeLine(int timeLine) {
        this.timeLine = timeLine;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
