/*
 * Gson wrapper whose forums key holds a list of Forum entries.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavorForumWrapBean
{
    @Expose
    @SerializedName(value = "forums")
    public ArrayList<Forum> forums;
}
