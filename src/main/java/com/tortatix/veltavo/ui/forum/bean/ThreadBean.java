/*
 * Describes one thread and a page of its posts; Gson fills it from JSON and ORMLite stores part of
 * it, with tid as the key. Only the icon URL, thread URL, tid, max page, fid and thread name are
 * table columns. The favorite flag, view and reply counts, current page and post list are mapped
 * only for JSON. The two image URL lists carry no annotation and are filled in code.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.veltavo.ui.recommend.bean.PostBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreadBean implements Serializable
{
    @Expose @SerializedName("is_favorite")
    private boolean isFav;

    @Expose @SerializedName("icon_url")
    @DatabaseField
    private String iconUrl;

    @Expose @SerializedName("thread_url")
    @DatabaseField
    private String threadUrl;

    @DatabaseField(id = true)
    @Expose @SerializedName("tid")
    private String tid;

    @Expose @SerializedName("maxpage")
    @DatabaseField
    private int maxPage;

    @DatabaseField
    @Expose @SerializedName("fid")
    private String fid;

    @DatabaseField
    @Expose @SerializedName("thread_name")
    private String threadName;

    /**
     * Views and replies are kept as the strings the JSON supplies.
     */
    @Expose @SerializedName("views")
    private String views;

    @Expose @SerializedName("replies")
    private String replies;

    /**
     * Starts null and is created by addOriginUrl on first use.
     */
    private List<String> originUrls;

    // 当前所在页数
    @Expose @SerializedName("currentpage")
    private int currentPage;

    /**
     * Only setImageUrls fills this list, so getImageUrls can return null.
     */
    private List<String> imageUrls;

    @Expose
    @SerializedName("postlist")
    private List<PostBean> postList;


    /**
     * The list is created on the first call, so repeated calls append in order to one list.
     */
    public void addOriginUrl(String url) {
        if (originUrls == null) {
            originUrls = new ArrayList<String>();
        }
        originUrls.add(url);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getFid() {
        return fid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getMaxPage() {
        return maxPage;
    }

    /**
     * Reads the field directly, so addOriginUrl or setOriginUrls must first have left a non-null
     * list; getOriginUrls is the path that tolerates null.
     */
    public int getOriginSize() {
        return originUrls.size();
    }

    /**
     * When no list has been set, this returns a new empty list that is not stored. Adding to that
     * result does not change the bean, so use addOriginUrl instead.
     */
    public List<String> getOriginUrls() {
        return originUrls == null ? new ArrayList<String>() : originUrls;
    }

    public List<PostBean> getPostList() {
        return postList;
    }

    public String getReplies() {
        return replies;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getThreadUrl() {
        return threadUrl;
    }

    public String getTid() {
        return tid;
    }

    public String getViews() {
        return views;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setOriginUrls(List<String> originUrls) {
        this.originUrls = originUrls;
    }

    public void setPostList(List<PostBean> postList) {
        this.postList = postList;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThreadUrl(String threadUrl) {
        this.threadUrl = threadUrl;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
