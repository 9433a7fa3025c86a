/*
 * Holds one game entry as Gson reads it from the JSON keys id, title, box, platform, version, time
 * and typename; GameListAdapter and ShowMoreAdapter display it. Identity is id plus title: equals
 * and hashCode use only these two fields. As a result, two entries that differ only in platform or
 * time count as the same game in sets and maps.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏列表
 */
public class GameBean {
    /**
     * Boxed, so a JSON entry without an id leaves it null instead of 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("box")
    private String box;
    @SerializedName("platform")
    private String platform;
    /**
     * A JSON array of strings; GameListAdapter shows it through the list's toString.
     */
    @SerializedName("version")
    private List<String> version;
    @SerializedName("time")
    private String time;
    @SerializedName("typename")
    private String typename;

    public GameBean() {
    }

    public GameBean(int id, String title, String box,
                         String platform, List<String> version, String time, String typename) {
        super();
        // The int argument is autoboxed into the Integer field, so this constructor never leaves
        // id null.
        this.id = id;
        this.title = title;
        this.box = box;
        this.platform = platform;
        this.version = version;
        this.time = time;
        this.typename = typename;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer mId) {
        this.id = mId;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getBox() {
        return box;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setTime(String date) {
        this.time = date;
    }

    public List<String> getVersion() {
        return version;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or one of another type is never equal; null titles compare as equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameBean)) {
            return false;
        }
        GameBean other = (GameBean) o;

        return (getId() == null ? other.getId() == null : getId().equals(other.getId()))
                && (getTitle() == null ? other.getTitle() == null : getTitle().equals(other.getTitle()));
    }

    @Override
    public int hashCode() {
        // Mirrors equals, with null fields adding 0. For id 5 and a null title the result is 31 *
        // 5 + 0 = 155.
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + (title == null ? 0 : title.hashCode());
        return result;
    }

    public String getTime() {
        return time;
    }

    public String getTypename() {
        return typename;
    }

    @Override
    public String toString() {
        // Lists every field, with version in the list's own bracket form.
        return "GameListBean{" +
                "mId=" + id +
                ", mTitle='" + title + '\'' +
                ", mBox='" + box + '\'' +
                ", mPlatform='" + platform + '\'' +
                ", mVersion='" + version + '\'' +
                ", mTime='" + time + '\'' +
                ", mTypename='" + typename + '\'' +
                '}';
    }
}
