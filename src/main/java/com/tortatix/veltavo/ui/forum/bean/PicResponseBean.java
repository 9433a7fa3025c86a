/*
 * Gson-mapped holder for one long value read from the JSON key "aid".
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PicResponseBean
{
	@Expose @SerializedName("aid")
	public long aid;

	public long getAid()
	{
		return aid;
	}

	public void setAid(long aid)
	{
		this.aid = aid;
	}
}
