/*
 * Holds one news item about a game as read by Gson, with each JSON key given by its SerializedName
 * annotation. GameNewsListAdapter shows its title, comment count, creation time and box image.
 * GameNewsDetailBean carries one of these as its main item plus a list of others. When their keys
 * are missing, the int fields default to 0 and the String fields to null.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏新闻
 */
public class GameNewsBean {
	@SerializedName("newsid")
	private int newsId;
	@SerializedName("url")
	private String url;
	@SerializedName("title")
	private String title;
	@SerializedName("author")
	private String author;
	/**
	 * Both counts are ints taken straight from the JSON; nothing here updates them.
	 */
	@SerializedName("clickcount")
	private int clickCount;
	@SerializedName("commentcount")
	private int commentCount;
	/**
	 * A raw String as sent; the adapter displays it without parsing.
	 */
	@SerializedName("createtime")
	private String createTime;
	@SerializedName("box")
	private String box;
	/**
	 * The body of the item, which GameNewsListAdapter does not show.
	 */
	@SerializedName("content")
	private String content;

	/**
	 * Arguments follow the field order and must be passed by position, since swapped Strings still
	 * compile.
	 */
	public GameNewsBean(int mNewsid, String mUrl, String mTitle,
			String mAuthor, int mClickcount, int mCommentcount,
			String mCreatetime, String mBox, String mContent) {
		super();
		this.newsId = mNewsid;
		this.url = mUrl;
		this.title = mTitle;
		this.author = mAuthor;
		this.clickCount = mClickcount;
		this.commentCount = mCommentcount;
		this.createTime = mCreatetime;
		this.box = mBox;
		this.content = mContent;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getBox() {
		return box;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "GameNewsBean{" +
				"mNewsid=" + newsId +
				", mUrl='" + url + '\'' +
				", mTitle='" + title + '\'' +
				", mAuthor='" + author + '\'' +
				", mClickcount=" + clickCount +
				", mCommentcount=" + commentCount +
				", mCreatetime='" + createTime + '\'' +
				", mBox='" + box + '\'' +
				", mContent='" + content + '\'' +
				'}';
	}
}
