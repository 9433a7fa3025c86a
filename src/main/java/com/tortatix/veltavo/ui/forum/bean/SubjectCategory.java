/*
 * Gson-mapped category id and name, plus an unannotated isSelected flag.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectCategory implements Serializable
{
	@Expose @SerializedName("id")
	public String id;

	@Expose @SerializedName("name")
	public String name;

	public boolean isSelected;

	@Override
	public boolean equals(Object o) {
        // Two categories are equal whenever their ids match; name and isSelected are ignored.
        return ((SubjectCategory) o).id.equals(this.id);
    }
}
