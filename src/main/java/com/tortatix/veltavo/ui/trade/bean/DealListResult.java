/*
 * Holds the result of a trade list request as parsed by Gson: forum id, name and icon, whether it
 * is collected, a total count, paging, the threads on the page and the available thread types. No
 * field carries @Expose, and all are package-private with getters only, so only deserialization or
 * code in the same package sets them.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易列表的返回结果
 */
public class DealListResult {

    /**
     * The forum id is an int here, while DealDetailResult keeps fid as a String.
     */
    @SerializedName(value = "fid")
    int fid;
    @SerializedName(value = "forum_name")
    String forumName;
    @SerializedName(value = "icon")
    String icon;
    @SerializedName(value = "is_collected")
    boolean isCollected;
    /**
     * Total count, current page and total page are read as longs.
     */
    @SerializedName(value = "sum")
    long sum;
    @SerializedName(value = "current_page")
    long currentPage;
    @SerializedName(value = "total_page")
    long totalPage;
    /**
     * Each list entry is parsed as a SearchThread from the forum package.
     */
    @SerializedName(value = "subject_list")
    List<SearchThread> subjectList;
    /**
     * Declared as ArrayList rather than List, and getThreadTypes returns that concrete type.
     */
    @SerializedName(value = "thread_types")
    ArrayList<ThreadType> threadTypes;

    public long getCurrentPage() {
        return currentPage;
    }

    public int getFid() {
        return fid;
    }

    public String getForumName() {
        return forumName;
    }

    public String getIcon() {
        return icon;
    }

    public List<SearchThread> getSubjectList() {
        return subjectList;
    }

    public long getSum() {
        return sum;
    }

    public ArrayList<ThreadType> getThreadTypes() {
        return threadTypes;
    }

    public long getTotalPage() {
        return totalPage;
    }

    public boolean isCollected() {
        return isCollected;
    }

    @Override
    public String toString() {
        return "DealListResult{" + "fid=" + fid + ", forumName='" + forumName + '\'' + ", icon='"
                + icon + '\'' + ", isCollected=" + isCollected + ", sum=" + sum + ", currentPage="
                + currentPage + ", totalPage=" + totalPage + ", subjectList=" + subjectList
                + ", threadTypes=" + threadTypes + '}';
    }
}
