/*
 * Pages through a game's evaluations. The short constructor supplies DEFAULT_COUNT as the page
 * size and delegates. The full constructor adds id, page number and count, then attaches the user
 * token only when someone is logged in, so a logged-out caller still gets a query built.
 */
package com.tortatix.veltavo.net.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.net.UrlCenter;
import com.tortatix.veltavo.net.Param;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateListBean;
import com.tortatix.veltavo.ui.user.common.UserManager;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameEvaluateRequest extends BaseRequest<GameEvaluateListBean> {

    private static final int DEFAULT_COUNT = 10;//默认个数

    /**
     * For example, id 5 and pageno 2 yield id="5", pageno="2" and count="10".
     */
    public GameEvaluateRequest(Activity context, LoadingHelper mLoadingHelper, int id, int pageno) {
        this(context, mLoadingHelper, id, pageno, DEFAULT_COUNT);
    }

    public GameEvaluateRequest(Activity context, LoadingHelper mLoadingHelper, int id, int pageno,
                               int count) {
        super(context, mLoadingHelper);
        params.put("id", new Param(String.valueOf(id), true));
        params.put("pageno", new Param(String.valueOf(pageno), true));
        params.put("count", new Param(String.valueOf(count), true));
        // Checked first, so getUser().getToken() is reached only for a logged-in user; otherwise
        // the query is built without a token.
        if (UserManager.getInstance(context).isLoggedIn()) {
            this.query = params.build(1,
                    UserManager.getInstance(context).getUser().getToken());
        } else {
            this.query = params.build(1);
        }
    }

    @Override
    protected Param.Builder getParams() {
        return params;
    }

    @Override
    protected String getUrl() {
        return UrlCenter.getUrl(Parsing.GAME_EVALUATE);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected TypeToken<ResultBean<GameEvaluateListBean>> getTypeToken() {
        return new TypeToken<ResultBean<GameEvaluateListBean>>() {
        };
    }
}
