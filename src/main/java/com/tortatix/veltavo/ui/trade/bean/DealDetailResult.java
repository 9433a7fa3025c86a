/*
 * Holds one page of a trade thread's detail as parsed by Gson: thread ids, favourite flag, title
 * and link, paging, counters and the list of posts on the page. The annotated fields come from the
 * response; the two URL lists carry no annotations and are filled afterwards through their
 * setters. Only the URL lists can be changed after parsing.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 交易详情接口返回结果
 */
public class DealDetailResult {

    @Expose
    @SerializedName(value = "tid")
    private String tid;

    @Expose
    @SerializedName(value = "fid")
    private String fid;

    /**
     * The JSON key is_favorite is read into a boolean, exposed through isFav().
     */
    @Expose
    @SerializedName(value = "is_favorite")
    private boolean isFav;

    @Expose
    @SerializedName(value = "thread_name")
    private String threadName;

    @Expose
    @SerializedName(value = "thread_url")
    private String threadUrl;

    /**
     * Page numbers arrive as ints, while the view and reply counts below arrive as strings.
     */
    @Expose
    @SerializedName(value = "maxpage")
    private int maxPage;

    @Expose
    @SerializedName(value = "currentpage")
    private int currentPage;
    @Expose
    @SerializedName(value = "views")
    private String views;
    @Expose
    @SerializedName(value = "replies")
    private String replies;
    @Expose
    @SerializedName(value = "postlist")
    private List<DealPostBean> postList;
    
    
    /**
     * Not annotated, so Gson never fills these; both lists stay null until setImageUrls or
     * setOriginUrls is called.
     */
    private List<String> imageUrls;
    private List<String> originUrls;
    
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getFid() {
        return fid;
    }

    public int getMaxPage() {
        return maxPage;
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

    @Override
    public String toString() {
        // Leaves out the two URL lists.
        return "DealDetailResutl{" + "tid='" + tid + '\'' + ", fid='" + fid + '\'' + ", isFav="
                + isFav + ", threadName='" + threadName + '\'' + ", threadUrl='" + threadUrl
                + '\'' + ", maxPage=" + maxPage + ", currentPage=" + currentPage + ", views='"
                + views + '\'' + ", replies='" + replies + '\'' + ", postList=" + postList + '}';
    }

    public List<DealPostBean> getPostList() {
        return postList;
    }
    
    public List<String> getOriginUrls() {
        return originUrls;
    }

    public void setOriginUrls(List<String> originUrls) {
        this.originUrls = originUrls;
    }
}
