/*
 * Gson target for a paged search result: the total count under "sum", the current and total page
 * numbers, and a list of SearchThread entries under "thread_list".
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;

import java.util.ArrayList;

public class SearchThreadWrapBean
{
	@Expose @SerializedName("sum")
	public int sum;

	@Expose @SerializedName("current_page")
	public int currentPage;

	@Expose @SerializedName("total_page")
	public int totalPage;

	@Expose @SerializedName("thread_list")
	public ArrayList<SearchThread> threadList;
}
