/*
 * Gson row for one page of a user's threads or replies: a relation code and the thread rows. A key
 * missing from the JSON leaves relation at 0 and subjects null.
 */
package com.tortatix.veltavo.ui.user.profile.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's threads or replies as the profile screen lists them, with the relation between that
 * user and the one logged in (see UserProfileActivity's RELATION_ values).
 */
public class SubjectList {
    @Expose
    @SerializedName("relation")
    private int relation;
    @Expose
    @SerializedName("subjects")
    private List<Subject> subjects;

    public int getRelation() {
        return relation;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
}
