/*
 * Carries the full detail record of one game as Gson maps it from JSON, with each field's key
 * given by its SerializedName annotation. It is reached through GameDetailServerBean, whose data
 * key holds it. A key missing from the JSON leaves its int field at 0 and its String or list field
 * null. The getters and setters only read and write fields; no field is checked or derived from
 * another.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏详情
 */
public class GameDetailBean {
    /**
     * A primitive, unlike GameBean's boxed id, so a missing id reads as 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("box")
    private String box;
    @SerializedName("title")
    private String title;
    @SerializedName("entitle")
    private String entitle;
    @SerializedName("altitle")
    private String altitle;
    @SerializedName("series")
    private String series;
    /**
     * A single String here, while version next to it is a list.
     */
    @SerializedName("platform")
    private String platform;
    /**
     * A JSON array of strings, as in GameBean.
     */
    @SerializedName("version")
    private List<String> version;
    @SerializedName("typename")
    private String typename;
    /**
     * The JSON key is all lower case while the field is camel case; the annotation is what links
     * them, so renaming the field is harmless but changing the key breaks parsing.
     */
    @SerializedName("developname")
    private String developName;
    /**
     * Both scores are whole numbers; a fractional JSON value such as 8.5 fails to parse into an
     * int and Gson reports a syntax error.
     */
    @SerializedName("officialscore")
    private int officialScore;
    @SerializedName("userscore")
    private int userScore;
    /**
     * Kept as the raw String from the JSON; no date parsing happens here.
     */
    @SerializedName("releasesdate")
    private String releasesDate;
    @SerializedName("companyname")
    private String companyName;
    /**
     * These three counts are read from the JSON as they are; nothing here keeps them in line with
     * the size of any list.
     */
    @SerializedName("evaluatecount")
    private int evaluateCount;
    @SerializedName("imagecount")
    private int imageCount;
    @SerializedName("newscount")
    private int newsCount;
    /**
     * Stored as sent; nothing here checks its form.
     */
    @SerializedName("url")
    private String url;
    /**
     * Its key uses an underscore, unlike the other keys.
     */
    @SerializedName("share_content")
    private String shareContent;

    /**
     * Parameters follow the field order. Because many String parameters sit in a row, swapping two
     * of them still compiles, so callers must match the order by position.
     */
    public GameDetailBean(int mId, String mBox, String mTitle, String mEntitle,
                          String mAltitle, String mSeries, String mPlatform, List<String> mVersion, String mTypename,
                          String mDevelopname, int mOfficialscore, int mUserscore, String mReleasesdate,
                          String mCompanyname, int mEvaluatecount, int mImagecount, int mNewscount,
                          String mUrl, String mShareContent) {
        super();
        this.id = mId;
        this.box = mBox;
        this.title = mTitle;
        this.entitle = mEntitle;
        this.altitle = mAltitle;
        this.series = mSeries;
        this.platform = mPlatform;
        this.version = mVersion;
        this.typename = mTypename;
        this.developName = mDevelopname;
        this.officialScore = mOfficialscore;
        this.userScore = mUserscore;
        this.releasesDate = mReleasesdate;
        this.companyName = mCompanyname;
        this.evaluateCount = mEvaluatecount;
        this.imageCount = mImagecount;
        this.newsCount = mNewscount;
        this.url = mUrl;
        this.shareContent = mShareContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public String getBox() {
        return box;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOfficialScore(int mOfficialscore) {
        this.officialScore = mOfficialscore;
    }

    public String getTitle() {
        return title;
    }

    public void setEntitle(String mEntitle) {
        this.entitle = mEntitle;
    }

    public void setUserScore(int mUserscore) {
        this.userScore = mUserscore;
    }

    public String getEntitle() {
        return entitle;
    }

    public void setAltitle(String altitle) {
        this.altitle = altitle;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public String getAltitle() {
        return altitle;
    }

    public void setSeries(String mSeries) {
        this.series = mSeries;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getSeries() {
        return series;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setTypename(String mTypename) {
        this.typename = mTypename;
    }

    public List<String> getVersion() {
        return version;
    }

    public void setDevelopName(String developName) {
        this.developName = developName;
    }

    public String getTypename() {
        return typename;
    }

    public void setReleasesDate(String releasesDate) {
        this.releasesDate = releasesDate;
    }

    public String getDevelopName() {
        return developName;
    }

    public void setCompanyName(String mCompanyname) {
        this.companyName = mCompanyname;
    }

    public int getOfficialScore() {
        return officialScore;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getReleasesDate() {
        return releasesDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public String getUrl() {
        return url;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * Prints all nineteen fields; version appears in list bracket form without quotes.
     */
    @Override
    public String toString() {
        return "GameDetailBean{" +
                "mId=" + id +
                ", mBox='" + box + '\'' +
                ", mTitle='" + title + '\'' +
                ", mEntitle='" + entitle + '\'' +
                ", mAltitle='" + altitle + '\'' +
                ", mSeries='" + series + '\'' +
                ", mPlatform='" + platform + '\'' +
                ", mVersion=" + version +
                ", mTypename='" + typename + '\'' +
                ", mDevelopname='" + developName + '\'' +
                ", mOfficialscore=" + officialScore +
                ", mUserscore=" + userScore +
                ", mReleasesdate='" + releasesDate + '\'' +
                ", mCompanyname='" + companyName + '\'' +
                ", mEvaluatecount=" + evaluateCount +
                ", mImagecount=" + imageCount +
                ", mNewscount=" + newsCount +
                ", mUrl='" + url + '\'' +
                ", mShareContent='" + shareContent + '\'' +
                '}';
    }
}
