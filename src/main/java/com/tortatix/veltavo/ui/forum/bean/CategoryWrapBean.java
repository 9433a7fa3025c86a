/*
 * Gson wrapper whose categorys key holds the list of categories; the JSON key is spelled
 * differently from the field name.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryWrapBean
{
    @Expose
    @SerializedName(value = "categorys")
    public ArrayList<Category> categories;
}
