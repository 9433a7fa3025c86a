/*
 * Wraps one page of comments returned as JSON: the list of Comment objects plus paging counters
 * and an offset. Fields are public and also have setters, so code can change them either way after
 * parsing.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResult {
    /**
     * total_count and total are separate keys mapped to separate fields; nothing here relates one
     * to the other.
     */
    @Expose
    @SerializedName("total_count")
    public int totalCount;
    @Expose
    @SerializedName("total")
    public int total;
    @Expose
    @SerializedName("total_page")
    public int totalPage;
    @Expose
    @SerializedName("cur_page")
    public int curPage;
    @Expose
    @SerializedName("comments")
    public List<Comment> comments;
    /**
     * Offset read from the response; setOffset lets a caller overwrite it, with no check against
     * curPage or totalPage.
     */
    @Expose
    @SerializedName("offset")
    public int offset;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
