/*
 * Holds the result of publishing a trade, as parsed by Gson: a message string and the new thread's
 * id.
 */
package com.tortatix.veltavo.ui.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 发表交易的返回结果
 */
public class PublishDealResult {

    /**
     * The message is read from the key extmsg.
     */
    @SerializedName(value = "extmsg")
    String extmsg;
    /**
     * The thread id is read as a String, as in DealDetailResult.
     */
    @SerializedName(value = "tid")
    String tid;

    public String getExtmsg() {
        return extmsg;
    }

    public String getTid() {
        return tid;
    }

    public void setExtmsg(String extmsg) {
        this.extmsg = extmsg;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        return "PublishDealResult{" + "extmsg='" + extmsg + '\'' + ", tid='" + tid + '\'' + '}';
    }
}
