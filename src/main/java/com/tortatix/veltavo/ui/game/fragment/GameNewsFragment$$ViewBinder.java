/*
 * Binds GameNewsFragment's list, back button, search button and title text from its inflated
 * layout, routing back-button clicks through a debouncing listener to the fragment's onClick.
 * unbind runs the base binder's unbind and then nulls the four view fields, so any later use of
 * them sees null.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameNewsFragment$$ViewBinder<T extends GameNewsFragment> extends
        BaseFragment$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // Each findRequiredView throws if its id is missing, so the fragment's layout must contain
        // all four ids.
        View view = finder.findRequiredView(source, R.id.game_news_listview, "field 'mGameNewsListview'");
        target.listView = finder.castView(view, R.id.game_news_listview, "field 'mGameNewsListview'");

        view = finder.findRequiredView(source, R.id.header_back_btn, "field 'mBackBtn' and method 'onClick'");
        target.backBtn = finder.castView(view, R.id.header_back_btn, "field 'mBackBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'");
        target.searchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");

        view = finder.findRequiredView(source, R.id.header_title_text, "field 'mTitleText'");
        target.titleText = finder.castView(view, R.id.header_title_text, "field 'mTitleText'");

    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.listView = null;
        target.backBtn = null;
        target.searchBtn = null;
        target.titleText = null;
    }
}
