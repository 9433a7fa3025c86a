/*
 * Forum entry used both as a Gson model and as an ORMLite table row, with fid as the primary key.
 * The timeline key maps to timeLine and today_post maps to todayPost; the other keys match their
 * field names.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Forum
{
    @Expose
    @SerializedName(value = "fid")
    @DatabaseField(id = true)
    public String fid;
    @Expose
    @SerializedName(value = "icon")
    @DatabaseField
    public String icon;

    @Expose
    @SerializedName(value = "timeline")
    @DatabaseField
    public String timeLine;

    @Expose
    @SerializedName(value = "title")
    @DatabaseField
    public String title;

    @Expose
    @SerializedName(value = "today_post")
    @DatabaseField
    public int todayPost;
}
