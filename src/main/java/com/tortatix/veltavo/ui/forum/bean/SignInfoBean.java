/*
 * Gson target for sign-in state: a has_sign flag, current and maximum day counts, a list of coin
 * integers, and a permission code with its message.
 */
package com.tortatix.veltavo.ui.forum.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignInfoBean
{

	@Expose @SerializedName("has_sign")
	public boolean hasSign;

	@Expose @SerializedName("current_days")
	public int currentDays;

	@Expose @SerializedName("max_days")
	public int maxDays;

	@Expose @SerializedName("coins")
	public ArrayList<Integer> coins;

	@Expose @SerializedName("signin_perm")
	public int signinPerm;

	@Expose @SerializedName("perm_msg")
	public String permMsg;
}
