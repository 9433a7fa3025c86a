/*
 * Holds one page of friend requests as read by Gson: the list of users, plus the timeline cursor
 * that the activity sends back to get the next page.
 */
package com.tortatix.veltavo.ui.user.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.user.common.User;

import java.io.Serializable;
import java.util.List;

public class Friends implements Serializable {
	@Expose
	private List<User> friends;

	/**
	 * Reads the JSON key "timeline" into the camel-case field.
	 */
	@Expose
	@SerializedName(value = "timeline")
	private long timeLine;

	public List<User> getFriends() {
		return friends;
	}

	public long getTimeLine() {
		return timeLine;
	}

	public void setFriends(List<User> friends) {
		this.friends = friends;
	}

	public void setTimeLine(long timeLine) {
		this.timeLine = timeLine;
	}

}
