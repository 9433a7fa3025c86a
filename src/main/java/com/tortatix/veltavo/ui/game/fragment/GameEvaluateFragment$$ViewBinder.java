/*
 * Binds the evaluate fragment's list view, back button, search button and title text by id, after
 * the base binder runs. findRequiredView throws when an id is missing from the layout, and the
 * quoted strings only label that error. The back button also gets a BackClickListener that routes
 * taps to the fragment's onClick. unbind runs the base unbind, then clears the same four fields.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameEvaluateFragment$$ViewBinder<T extends GameEvaluateFragment> extends BaseFragment$$ViewBinder<T> {
    @Override
    public void bind(Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.gameEvaluateListview = finder.castView((View) finder.findRequiredView(source, R.id.game_evaluate_listview, "field 'mGameEvaluateListview'"), R.id.game_evaluate_listview, "field 'mGameEvaluateListview'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
        target.backBtn = finder.castView(view, R.id.back_btn, "field 'mBackBtn'");
        // The click listener is set here on the bound view, wrapping the fragment's onClick with
        // debouncing.
        view.setOnClickListener(new BackClickListener(this, target));
        target.searchBtn = finder.castView((View) finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'"), R.id.search_btn, "field 'mSearchBtn'");
        target.titleText = finder.castView((View) finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'"), R.id.title_text, "field 'mTitleText'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Nulling the fields after unbind stops the fragment from holding on to the old view tree.
        target.gameEvaluateListview = null;
        target.backBtn = null;
        target.searchBtn = null;
        target.titleText = null;
    }
}
