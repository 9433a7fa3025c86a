/*
 * Wraps a GameDetailBean under the JSON key data, so Gson can read a server reply whose detail
 * object is nested one level down.
 */
package com.tortatix.veltavo.ui.game.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器游戏详情包装类
 * 
 * 
 */
public class GameDetailServerBean {
	@SerializedName("data")
	GameDetailBean data;

	public GameDetailServerBean(GameDetailBean data) {
		this.data = data;
	}

	public GameDetailBean getData() {
		return data;
	}

	public void setData(GameDetailBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GameDetailServerBean{" +
				"data=" + data +
				'}';
	}
}
