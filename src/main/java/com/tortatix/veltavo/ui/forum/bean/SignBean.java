/*
 * Plain holder of day counts, coins and a message, with no mapping annotations.
 */
package com.tortatix.veltavo.ui.forum.bean;

public class SignBean
{
	public int currentDays;
	public int coins;
	public int maxDays;
	public String message;
}
