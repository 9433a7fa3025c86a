/*
 * Fetches a game's images by id, using one id parameter and a token-free query. The overrides name
 * the endpoint, the method code and the GameImageBean payload.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameImageBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameImageRequest extends BaseRequest<GameImageBean> {

    /**
     * The LoadingHelper goes to the base constructor; this class never touches it itself.
     */
    public GameImageRequest(Activity context, LoadingHelper loadingHelper, int id) {
        super(context,loadingHelper);
        params.put("id", new Param(String.valueOf(id),true));
        this.query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.GAME_IMAGE);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameImageBean>> getTypeToken() {
        // Gson reads the generic ResultBean<GameImageBean> type from this anonymous subclass,
        // which erasure would otherwise lose.
        return new TypeToken<ResultBean<GameImageBean>>() {
        };
    }
}
