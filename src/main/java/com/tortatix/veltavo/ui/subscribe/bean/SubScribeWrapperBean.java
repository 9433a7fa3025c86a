/*
 * Wraps the "tags" array of a response as a list of subscription tags.
 */
package com.tortatix.veltavo.ui.subscribe.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubScribeWrapperBean {
	@Expose
	@SerializedName("tags")
	public ArrayList<SubScribeBean> tags;
}
