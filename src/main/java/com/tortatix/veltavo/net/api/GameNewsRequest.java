/*
 * Pages through a game's news list. The three-argument constructor supplies DEFAULT_COUNT as the
 * page size and delegates. The full constructor sends id, page number and count in a token-free
 * query for the overrides' endpoint and GameNewsListBean type.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameNewsListBean;

public class GameNewsRequest extends BaseRequest<GameNewsListBean> {

    private static final int DEFAULT_PAGE = 1;//默认页
    private static final int DEFAULT_COUNT = 10;//默认个数

    /**
     * For example, id 7 and pageNo 1 become id="7", pageno="1" and count="10".
     */
    public GameNewsRequest(Activity context, int id, int pageNo) {
        this(context, id, pageNo, DEFAULT_COUNT);
    }

    public GameNewsRequest(Activity context, int id, int pageNo, int count) {
        super(context);
        params.put("id", new Param(String.valueOf(id), true));
        params.put("pageno", new Param(String.valueOf(pageNo), true));
        params.put("count", new Param(String.valueOf(count), true));
        // Unlike the evaluation list, no login check happens here, so the query never carries a
        // user token.
        this.query = params.build(1);
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.GAME_NEWS);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameNewsListBean>> getTypeToken() {
        return new TypeToken<ResultBean<GameNewsListBean>>() {
        };
    }
}
