/*
 * Gson target for one entry of a subject list, identified by "tid". Views and replies arrive as
 * strings while lastpost is a long. hasimage and hasvideo are flags, and category nests a
 * SubjectCategory object.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject
{
	@Expose @SerializedName("tid")
	public String tid;

	@Expose @SerializedName("author")
	public String author;

	@Expose @SerializedName("subject")
	public String subject;

	@Expose @SerializedName("views")
	public String views;

	@Expose @SerializedName("replies")
	public String replies;

	@Expose @SerializedName("timeline")
	public String timeline;

	@Expose @SerializedName("lastpost")
	public long lastPost;

	@Expose @SerializedName("lastposter")
	public String lastPoster;

	@Expose @SerializedName("hasimage")
	public boolean hasImage;

	@Expose @SerializedName("hasvideo")
	public boolean hasVideo;

	@Expose @SerializedName("category")
	public SubjectCategory category;
}
