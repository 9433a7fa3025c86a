/*
 * Holds one game review, read from JSON by Gson and partly stored in a local table through
 * ORMLite. Only the fields marked DatabaseField are persisted: gameid, strong, weak, summary,
 * point and userid. The vote counts, user name, avatar, time, evaluateid and isown exist only in
 * the JSON form. The gameid column is the table's id, so the table keeps at most one review per
 * game id.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 游戏评论
 */
@DatabaseTable(tableName = "game_evaluate_bean")
public class GameEvaluateBean {
    /**
     * Primary key of the stored row; the JSON key is also gameid, so one value serves both.
     */
    @SerializedName("gameid")
    @DatabaseField(id = true, columnName = "gameid")
    private int mGameId;
    /**
     * Not persisted, so a review read back from the table has 0 here; the same holds for the other
     * fields without DatabaseField, which come back as 0 or null.
     */
    @SerializedName("evaluateid")
    private int mEvaluateid;
    @SerializedName("strong")
    @DatabaseField
    private String mStrong;
    @SerializedName("weak")
    @DatabaseField
    private String mWeak;
    @SerializedName("summary")
    @DatabaseField
    private String mSummary;
    @SerializedName("point")
    @DatabaseField
    private int mPoint;
    @SerializedName("up")
    private int mUp;
    @SerializedName("down")
    private int mDown;
    /**
     * Stored under the column userid; the other stored fields use ORMLite's default column names,
     * which are taken from the field names such as mStrong.
     */
    @SerializedName("userid")
    @DatabaseField(columnName = "userid")
    private int mUserid;
    @SerializedName("username")
    private String mUserName;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("time")
    private String mTime;
    /**
     * An int flag from the JSON; this class gives its values no meaning.
     */
    @SerializedName("isown")
    private int mIsown;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public GameEvaluateBean() {
    }

    /**
     * Takes no game id, so mGameId stays 0 until setGameId is called; it must be set before
     * storing, or every such row shares the key 0.
     */
    public GameEvaluateBean(int mEvaluateid, String mStrong,
                            String mWeak, String mSummary, int mPoint, int mUp,
                            int mDown, int mUserid, String mUserName,
                            String mAvatar, String mTime, int mIsown) {
        this.mEvaluateid = mEvaluateid;
        this.mStrong = mStrong;
        this.mWeak = mWeak;
        this.mSummary = mSummary;
        this.mPoint = mPoint;
        this.mUp = mUp;
        this.mDown = mDown;
        this.mUserid = mUserid;
        this.mUserName = mUserName;
        this.mAvatar = mAvatar;
        this.mTime = mTime;
        this.mIsown = mIsown;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public int getDown() {
        return mDown;
    }

    public int getEvaluateid() {
        return mEvaluateid;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getIsown() {
        return mIsown;
    }

    public int getPoint() {
        return mPoint;
    }

    public String getStrong() {
        return mStrong;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getTime() {
        return mTime;
    }

    public int getUp() {
        return mUp;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getUserid() {
        return mUserid;
    }

    public String getWeak() {
        return mWeak;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public void setDown(int mDown) {
        this.mDown = mDown;
    }

    public void setEvaluateid(int mEvaluateid) {
        this.mEvaluateid = mEvaluateid;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public void setIsown(int mIsown) {
        this.mIsown = mIsown;
    }

    public void setPoint(int mPoint) {
        this.mPoint = mPoint;
    }

    public void setStrong(String mStrong) {
        this.mStrong = mStrong;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public void setUp(int mUp) {
        this.mUp = mUp;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setUserid(int mUserid) {
        this.mUserid = mUserid;
    }

    public void setWeak(String mWeak) {
        this.mWeak = mWeak;
    }

    @Override
    public String toString() {
        // Prints every field, including those not stored in the table.
        return "GameEvaluateBean{" +
                "mGameId=" + mGameId +
                ", mEvaluateid=" + mEvaluateid +
                ", mStrong='" + mStrong + '\'' +
                ", mWeak='" + mWeak + '\'' +
                ", mSummary='" + mSummary + '\'' +
                ", mPoint=" + mPoint +
                ", mUp=" + mUp +
                ", mDown=" + mDown +
                ", mUserid=" + mUserid +
                ", mUserName='" + mUserName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mIsown=" + mIsown +
                '}';
    }
}
