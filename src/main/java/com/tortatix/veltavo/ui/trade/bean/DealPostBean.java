/*
 * Holds one post inside a trade thread's detail, as parsed by Gson from each postlist entry. It
 * carries ids, a floor number, relative and raw time, picture, content, source, the posting user
 * and a nested SortInfo with the trade attributes. There are no setters, so the values come only
 * from deserialization.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.user.common.User;

/**
 * 交易详情内容列表
 */
public class DealPostBean {

    @Expose
    @SerializedName(value = "pid")
    private String pid;

    @Expose
    @SerializedName(value = "tid")
    private String tid;

    /**
     * The floor number, read from the key lou.
     */
    @Expose
    @SerializedName(value = "lou")
    private int lou;
    
    /**
     * tonow is kept as the server's display string, while timeline is a raw int.
     */
    @Expose
    @SerializedName(value = "tonow")
    private String tonow;

    @Expose
    @SerializedName(value = "timeline")
    private int timeLine;

    /**
     * A single picture string, not a list.
     */
    @Expose
    @SerializedName(value = "picture")
    private String picture;

    @Expose
    @SerializedName(value = "content")
    private String content;

    @Expose
    @SerializedName(value = "source")
    private String source;

    /**
     * Nested objects: user maps to User, and sortinfo maps to SortInfo with the item, price,
     * contact and payment details.
     */
    @Expose
    @SerializedName(value = "user")
    private User user;

    @Expose
    @SerializedName(value = "sortinfo")
    private SortInfo sortinfo;

    public String getContent() {
        return content;
    }

    public int getLou() {
        return lou;
    }

    public String getPicture() {
        return picture;
    }

    public String getPid() {
        return pid;
    }

    public SortInfo getSortinfo() {
        return sortinfo;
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

    public String getTonow() {
        return tonow;
    }

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "DealPostBean{" + "pid='" + pid + '\'' + ", tid='" + tid + '\'' + ", lou=" + lou
                + ", tonow='" + tonow + '\'' + ", timeLine=" + timeLine + ", picture='" + picture
                + '\'' + ", content='" + content + '\'' + ", source='" + source + '\'' + ", user="
                + user + ", sortinfo=" + sortinfo + '}';
    }
}
