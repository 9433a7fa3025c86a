/*
 * Holds the result of a video lookup as parsed from JSON: several alternative forms for playing or
 * embedding the same video, its id, its source url and a type string. Every field has a getter and
 * a setter, and each is a String or an int, so default Java serialization covers the whole object.
 */
package com.tortatix.veltavo.ui.recommend.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频信息 iframe：嵌入代码 mobile：手机在线播放
 *
 */
public class VideoTransferBean implements Serializable {

    /**
     * Fields are package-private, so classes in this package can read or write them directly,
     * bypassing the accessors.
     */
    @Expose
    @SerializedName("embed")
    String embed;
    @Expose
    @SerializedName("html")
    String html;
    @Expose
    @SerializedName("iframe")
    String iframe;
    @Expose
    @SerializedName("mobile")
    String mobile;
    /**
     * The only numeric field; Gson leaves it 0 when the key is missing, which cannot be told apart
     * from a 0 sent in the JSON.
     */
    @Expose
    @SerializedName("parsed")
    int parsed;
    @Expose
    @SerializedName("share")
    String share;
    @Expose
    @SerializedName("swf")
    String swf;
    @Expose
    @SerializedName("url")
    String url;
    @Expose
    @SerializedName("vid")
    String vid;
    /**
     * Unlike the other keys, this JSON key is camel-case and matches the field name exactly.
     */
    @Expose
    @SerializedName("videoType")
    String videoType;


    public String getEmbed() {
        return embed;
    }

    public String getHtml() {
        return html;
    }

    public String getIframe() {
        return iframe;
    }

    public String getMobile() {
        return mobile;
    }

    public int getParsed() {
        return parsed;
    }

    public String getShare() {
        return share;
    }

    public String getSwf() {
        return swf;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIframe(String iframe) {
        this.iframe = iframe;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setParsed(int parsed) {
        this.parsed = parsed;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setSwf(String swf) {
        this.swf = swf;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
