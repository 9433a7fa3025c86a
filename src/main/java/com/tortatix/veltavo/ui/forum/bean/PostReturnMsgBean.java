/*
 * Gson-mapped holder for a single string read from the JSON key "extmsg".
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostReturnMsgBean
{
	@Expose @SerializedName("extmsg")
	public String extMsg;
}
