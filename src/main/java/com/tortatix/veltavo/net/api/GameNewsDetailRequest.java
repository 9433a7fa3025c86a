/*
 * Fetches one news article for a game, sending the game id as "id" and the news id as "newsid" in
 * a token-free query. The overrides supply the endpoint, the method code and the
 * GameNewsDetailBean type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameNewsDetailBean;

public class GameNewsDetailRequest extends BaseRequest<GameNewsDetailBean> {

	public GameNewsDetailRequest(Activity context, int gameId, int newsId) {
		super(context);
		params.put("id", new Param(String.valueOf(gameId),true));
		params.put("newsid", new Param(String.valueOf(newsId),true));
	    this.query = params.build(1);
	}

	@Override
	protected Param.Builder getParams() {
		return params;
	}

	@Override
	protected String getUrl() {
		return UrlCenter.getUrl(Parsing.GAME_NEWS_DETAIL);
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected TypeToken<ResultBean<GameNewsDetailBean>> getTypeToken() {
		// The anonymous subclass keeps the generic response type available to Gson at runtime.
		return new TypeToken<ResultBean<GameNewsDetailBean>>() {
		};
	}
}
