/*
 * Fetches one game's details by numeric id. The constructor hands the LoadingHelper to the base
 * class and builds the query without a token. The overrides name the endpoint, the method code and
 * the GameDetailServerBean payload type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameDetailServerBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameDetailRequest extends BaseRequest<GameDetailServerBean> {

    public GameDetailRequest(Activity context, LoadingHelper mLoadingHelper, int id) {
        super(context, mLoadingHelper);
        // The int id is turned into its decimal string; for example, 42 becomes "42".
        params.put("id", new Param(String.valueOf(id), true));
        this.query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.GAME_DETAIL);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameDetailServerBean>> getTypeToken() {
        // The anonymous subclass lets Gson keep the nested generic type despite erasure.
        return new TypeToken<ResultBean<GameDetailServerBean>>() {
        };
    }
}
