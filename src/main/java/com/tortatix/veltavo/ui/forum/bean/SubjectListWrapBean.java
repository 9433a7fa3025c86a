/*
 * Gson target for one page of a forum's subject list. It carries the paging numbers, the forum's
 * id, name and icon, and its collected flag. It also holds the subjects, the thread type
 * categories and any sub-forums.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectListWrapBean implements Cloneable
{
	@Expose @SerializedName("current_page")
	public int currentPage;

	@Expose @SerializedName("total_page")
	public int totalPage;

	@Expose @SerializedName("fid")
	public String fid;

	@Expose @SerializedName("forum_name")
	public String forumName;

	@Expose @SerializedName("icon")
	public String icon;

	@Expose @SerializedName("is_collected")
	public boolean isCollected;

	@Expose @SerializedName("subject_list")
	public ArrayList<Subject> subjectList;

	@Expose @SerializedName("thread_types")
	public ArrayList<SubjectCategory> threadTypes;

	@Expose
	@SerializedName("sub_forum_list")
	public ArrayList<Forum> subForumList;

	@Override
	public Object clone()
	{
		// Starts as this so that a refused clone returns the original. super.clone makes a shallow
		// copy that shares the three lists with this object.
		Object object = this;
		try
		{
			object = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return object;
	}
}
