/*
 * Plain Gson model of a user. Because it is Serializable, it can also be put in an Intent, as
 * UserProfileActivity.newIntent does. Fields are filled from the JSON keys named in
 * SerializedName, and a key missing from the JSON leaves its field at the default, null or false.
 * localAvatar has no SerializedName, so Gson uses the field name itself as its key.
 */
package com.tortatix.veltavo.ui.user.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server sends it (login, register, profile, friends, posts). The exposed fields are
 * what UserManager keeps in SPManager's user_infos.
 */
public class User implements Serializable {
    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("threadhide")
    private boolean threadhide;

    @Expose
    @SerializedName("group")
    private String group;

    @Expose
    @SerializedName("avatarurl")
    private String avatarurl;

    /** The avatar picked on this device, a file path. */
    @Expose
    private String localAvatar;

    public String getUid() {
        return uid;
    }

    /**
     * Setters change only this object. UserManager writes a change to storage only when its
     * saveUser is called.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isThreadhide() {
        return threadhide;
    }

    public void setThreadhide(boolean threadhide) {
        this.threadhide = threadhide;
    }

    /**
     * group, avatarurl and localAvatar have getters but no setters, so within this class they are
     * filled only by deserialization, for example when UserManager reads user_infos back.
     */
    public String getGroup() {
        return group;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }
}
