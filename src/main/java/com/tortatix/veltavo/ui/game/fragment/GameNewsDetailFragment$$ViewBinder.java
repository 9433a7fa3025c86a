/*
 * Fills a GameNewsDetailFragment's view fields from its inflated layout and clears them again.
 * bind looks up five required views by id, casts each into its field, routes back-button clicks to
 * the fragment's onClick, and reads two strings from the context's resources. unbind runs the base
 * unbind and then nulls the five view fields.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class GameNewsDetailFragment$$ViewBinder<T extends GameNewsDetailFragment> extends
        BaseFragment$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws if the layout has no view with this id, and the error names the
        // field given in the description, so a layout that drops an id fails at bind time.
        view = finder.findRequiredView(source, R.id.game_news_detail_webview, "field 'mWebView'");
        target.webView = finder.castView(view, R.id.game_news_detail_webview, "field 'mWebView'");

        view = finder.findRequiredView(source, R.id.header_back_btn, "field 'mBackBtn' and method 'onClick'");
        target.backBtn = finder.castView(view, R.id.header_back_btn, "field 'mBackBtn'");
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled, so a quick double tap on back normally reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.header_title_text, "field 'mTitleText'");
        target.titleText = finder.castView(view, R.id.header_title_text, "field 'mTitleText'");

        view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn'");
        target.searchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");

        view = finder.findRequiredView(source, R.id.header_show_more, "field 'mShowMore'");
        target.showMore = finder.castView(view, R.id.header_show_more, "field 'mShowMore'");

        // These two strings come from resources, not views, so unbind leaves them set.
        Resources res = finder.getContext(source).getResources();
        target.defaultTitle = res.getString(R.string.default_game_news_title);
        target.errorText = res.getString(R.string.load_data_error);
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.webView = null;
        target.backBtn = null;
        target.titleText = null;
        target.searchBtn = null;
        target.showMore = null;
    }
}
