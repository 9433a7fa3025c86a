/*
 * Gson model of one forum category: its fid, its title and its forums, read from the fid, title
 * and forums keys.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category
{
    @Expose
    @SerializedName(value = "fid")
    public String fid;
    @Expose
    @SerializedName(value = "forums")
    public ArrayList<Forum> forums;
    @Expose
    @SerializedName(value = "title")
    public String title;
}
