/*
 * Holds one thread from a forum search as both a Gson JSON model and an ORMLite table row. Every
 * count and timestamp is kept as a string exactly as received, and readers such as the search
 * result adapter parse or concatenate them. Besides the no-argument constructor the two libraries
 * use, there is a full constructor and plain accessors that do no validation.
 */
package com.tortatix.veltavo.ui.forum.ui.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class SearchThread{
	/**
	 * tid is the ORMLite id column, so rows are keyed by thread id and a second result with the
	 * same tid maps to the same row.
	 */
	@SerializedName(value = "tid")
	@DatabaseField(id=true)
	private String tid;
	@SerializedName(value = "author")
	@DatabaseField
	private String author;
	@DatabaseField
	private String subject;
	@SerializedName(value = "views")
	@DatabaseField
	private String views;
	@SerializedName(value = "replies")
	@DatabaseField
	private String replies;
	@SerializedName(value = "timeline")
	@DatabaseField
	private String timeline;
	/**
	 * The adapter parses this with Long.valueOf, so it must hold an integer value that is compared
	 * against milliseconds.
	 */
	@SerializedName(value = "lastpost")
	@DatabaseField
	private String lastpost;
	@SerializedName(value = "lastposter")
	@DatabaseField
	private String lastposter;
	/**
	 * The hasimage and hasvideo flags drive the image and video icons in result rows; when the
	 * JSON key is missing they stay false.
	 */
	@SerializedName(value = "hasimage")
	@DatabaseField
	private boolean hasimage;
	@SerializedName(value = "type")
	@DatabaseField
	private String type;
	@SerializedName(value = "hasvideo")
	@DatabaseField
	private boolean hasvideo;
	/**
	 * These two fields are package-private, unlike the rest, so code in the same package can read
	 * and set them without the accessors.
	 */
	@SerializedName(value = "tonow")
    @DatabaseField
    String tonow;
	@SerializedName(value = "sortid")
    @DatabaseField
    String sortid;
	
	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads back; fields stay null
	 * or false until they are set.
	 */
	public SearchThread(){}
	/**
	 * Assigns all thirteen fields in order; any of them can be null, since nothing is checked.
	 */
	public SearchThread(String tid, String author, String subject, String views, String replies, String timeline,
			String lastpost, String lastposter, boolean hasimage, String type, boolean hasvideo, String tonow, String sortid) {
		super();
		this.tid = tid;
		this.author = author;
		this.subject = subject;
		this.views = views;
		this.replies = replies;
		this.timeline = timeline;
		this.lastpost = lastpost;
		this.lastposter = lastposter;
		this.hasimage = hasimage;
		this.type = type;
		this.hasvideo = hasvideo;
		this.tonow = tonow;
		this.sortid = sortid;
	}

	public String getAuthor() {
		return author;
	}
	public String getLastpost() {
		return lastpost;
	}
	public String getLastposter() {
		return lastposter;
	}
	public String getReplies() {
		return replies;
	}
	public String getSortid() {
		return sortid;
	}
	public String getSubject() {
		return subject;
	}
	public String getTid() {
		return tid;
	}
	public String getTimeline() {
		return timeline;
	}
	public String getTonow() {
		return tonow;
	}
	public String getType() {
		return type;
	}
	public String getViews() {
		return views;
	}
	public boolean isHasimage() {
		return hasimage;
	}
	
	public boolean isHasvideo() {
		return hasvideo;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setHasimage(boolean hasimage) {
		this.hasimage = hasimage;
	}
	public void setHasvideo(boolean hasvideo) {
		this.hasvideo = hasvideo;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}
	public void setTonow(String tonow) {
		this.tonow = tonow;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setViews(String views) {
		this.views = views;
	}
	

}
