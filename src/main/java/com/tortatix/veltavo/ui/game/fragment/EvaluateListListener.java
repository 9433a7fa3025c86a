/*
 * Receives each page of evaluates the fragment requests and merges it into the fragment's shared
 * list state. A missing or empty page ends paging by adding a footer once. The first non-empty
 * page creates the evaluates list and the adapter, and later pages are appended and handed to the
 * adapter. On failure it steps currentPage back and shows a toast. Every path ends the
 * pull-to-refresh spinner.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.ui.game.adapter.GameEvaluateAdapter;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateListBean;
import com.tortatix.veltavo.ui.user.common.UserManager;

import java.util.ArrayList;

class EvaluateListListener implements ResponseListener<GameEvaluateListBean> {
    final GameEvaluateFragment fragment;

    EvaluateListListener(GameEvaluateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ResultBean<GameEvaluateListBean> resultBean) {
        // A failed page is not counted, so the next pull-up asks for it again.
        if (this.fragment.currentPage > 1) {
            // Example: a pull-up raised currentPage to 3 and the request failed, so it goes back
            // to 2 and the next pull-up asks for 3 again; page 1 is not decremented.
            this.fragment.currentPage--;
        }
        this.fragment.gameEvaluateListview.onRefreshComplete();
        ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.game_evaluate_request_failed), true);
    }

    @Override
    public void onSuccess(ResultBean<GameEvaluateListBean> resultBean, String url, boolean fromCache, boolean isCached) {
        int userId;
        boolean isLogin;
        // A null or empty data list is taken as past the last page.
        if (resultBean.getResult().getData() == null || resultBean.getResult().getData().size() == 0) {
            this.fragment.gameEvaluateListview.onRefreshComplete();
            //show a footer to indicate it is last page
            if (this.fragment.footerView == null) {
                // Built only once; onPullDownToRefresh removes it and nulls the field, so a later
                // empty page can attach a new one.
                this.fragment.footerView = LayoutInflater.from(this.fragment.activity).inflate(R.layout.footer_footerview, null);
                this.fragment.footerView.setBackgroundColor(this.fragment.getColorFromRes(R.color.light_dark));
                ((TextView) this.fragment.footerView.findViewById(R.id.footer_text)).setHeight(96);
                this.fragment.listView.addFooterView(this.fragment.footerView);
            }
        } else if (this.fragment.evaluates == null) {
            // evaluates is null only before the first successful page, since refreshes clear it
            // rather than null it, so the adapter is created once here.
            this.fragment.evaluates = new ArrayList();
            this.fragment.evaluates.addAll(resultBean.getResult().getData());
            //first init adapter
            isLogin = false;
            userId = 0;
            if (UserManager.getInstance(this.fragment.activity).isLoggedIn()) {
                isLogin = true;
                // The uid string is parsed to an int; a non-numeric uid throws
                // NumberFormatException here.
                userId = Integer.parseInt(UserManager.getInstance(this.fragment.activity).getUser().getUid());
            }
            // The adapter receives the fragment's action handler, the game id as a string, the
            // login flag and the user id, which is 0 when logged out.
            this.fragment.adapter = new GameEvaluateAdapter(this.fragment.activity, this.fragment.evaluates, this.fragment.evaluateActionHandler,
                    String.valueOf(this.fragment.gameId), isLogin, userId);
            this.fragment.gameEvaluateListview.setAdapter(this.fragment.adapter);
            this.fragment.gameEvaluateListview.onRefreshComplete();
        } else {
            // Appends to the list made on the first page; after a pull-down that list was cleared,
            // so page 1 refills it here.
            this.fragment.evaluates.addAll(resultBean.getResult().getData());
            //notify data change
            this.fragment.adapter.setEvaluates(this.fragment.evaluates);
            this.fragment.gameEvaluateListview.onRefreshComplete();
        }
    }
}
