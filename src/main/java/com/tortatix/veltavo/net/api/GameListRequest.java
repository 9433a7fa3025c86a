/*
 * Loads a paged, filtered game list. listId, count and page number are always sent, each filter id
 * is added only when it is non-empty, and the query is built without a token. The overrides supply
 * the endpoint, the method code and the GameListBean payload type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameListBean;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameListRequest extends BaseRequest<GameListBean> {

    public GameListRequest(Activity context, LoadingHelper loadingHelper, String listId, String attributeId,
                           String noteId, String platformId, int count, int pageNo) {
        super(context, loadingHelper);
        // The list id is sent as "type", the attribute id as "typeid" and the note id as
        // "versionid".
        params.put("type", new Param(listId, true));
        params.put("count", new Param(String.valueOf(count), true));
        params.put("pageno", new Param(String.valueOf(pageNo), true));

        // A null or "" value skips a filter; for example, attributeId "" with platformId "3" adds
        // only platformid="3" to the three fixed keys.
        if (!TextUtils.isEmpty(attributeId)) {
            params.put("typeid", new Param(attributeId, true));
        }
        if (!TextUtils.isEmpty(noteId)) {
            params.put("versionid", new Param(noteId, true));
        }
        if (!TextUtils.isEmpty(platformId)) {
            params.put("platformid", new Param(platformId, true));
        }
        
        this.query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.GAME_LIST);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameListBean>> getTypeToken() {
        return new TypeToken<ResultBean<GameListBean>>() {
        };
    }
}
