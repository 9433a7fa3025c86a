/*
 * Gson wrapper for a JSON object whose "types" key holds a list of SubjectCategory entries; the
 * list stays null when the key is absent.
 */
package com.tortatix.veltavo.ui.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.forum.bean.SubjectCategory;

import java.util.ArrayList;

public class CategoryWrapBean {
    @SerializedName("types")
    @Expose
    private ArrayList<SubjectCategory> types;

    public ArrayList<SubjectCategory> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<SubjectCategory> types) {
        this.types = types;
    }
}
