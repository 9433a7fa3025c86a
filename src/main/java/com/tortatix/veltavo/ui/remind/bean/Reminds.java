/*
 * Gson wrapper for a reminder response that may carry either a comment list or a subject list of
 * Remind entries; getReminds returns whichever one is present.
 */
package com.tortatix.veltavo.ui.remind.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Reminds {
    @SerializedName("conment_list")
    @Expose
    private List<Remind> comments;
    @SerializedName("subject_list")
    @Expose
    private List<Remind> subjects;

    // Falls back to the subject list when no comment list was sent
    public List<Remind> getReminds() {
        // Only null triggers the fallback: an empty comment list is returned as is, and if both
        // lists are null the result is null.
        return comments == null ? subjects : comments;
    }

    public void setComments(List<Remind> comments) {
        this.comments = comments;
    }

    public List<Remind> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Remind> subjects) {
        this.subjects = subjects;
    }
}
