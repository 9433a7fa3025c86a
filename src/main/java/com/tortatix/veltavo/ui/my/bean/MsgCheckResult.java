/*
 * Holds two counters that Gson fills by their field names, since there is no @SerializedName;
 * @Expose marks both for Gson setups that require it.
 */
package com.tortatix.veltavo.ui.my.bean;

import com.google.gson.annotations.Expose;

public class MsgCheckResult {
    @Expose
    private int newPm;
    @Expose
    private int newSysPm;

    public int getNewPm() {
        return newPm;
    }

    public void setNewPm(int newPm) {
        this.newPm = newPm;
    }

    public int getNewSysPm() {
        return newSysPm;
    }

    public void setNewSysPm(int newSysPm) {
        this.newSysPm = newSysPm;
    }

    @Override
    public String toString() {
        // The labels are lowercase and do not match the field names exactly.
        return "MsgCheckResult{" +
                "newpm=" + newPm +
                ", newsyspm=" + newSysPm +
                '}';
    }
}
