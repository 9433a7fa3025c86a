/*
 * Connects UserDealHistoryActivity's eight view fields to its layout and routes two clicks to it
 * through ButterKnife. bind finds each view by id in source, casts it to the field's type and
 * assigns it on target, and unbind sets those fields back to null. The back button is looked up
 * once and serves both as the backButton field and as the source of goBack clicks, while the
 * userInfo view opens the user's profile.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;

public class UserDealHistoryActivity$$ViewBinder<T extends UserDealHistoryActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
       View view =  (View) finder.findRequiredView(source, R.id.btn_game_back, "field \'mBackBtn\' and method 'clickBacek'");
        target.backButton = finder.castView( view, R.id.btn_game_back, "field \'mBackBtn\'");
        // DebouncingOnClickListener drops taps that follow too closely after one already handled,
        // so goBack and openUserProfile run once per quick burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        target.titleText = finder.castView( (View) finder.findRequiredView(source, R.id.tv_navbar_title, "field \'mTitleText\'"), R.id.tv_navbar_title, "field \'mTitleText\'");
        target.searchButton = finder.castView( (View) finder.findRequiredView(source, R.id.btn_search, "field \'mSearchBtn\'"), R.id.btn_search, "field \'mSearchBtn\'");
        target.contentLayout = finder.castView( (View) finder.findRequiredView(source, R.id.fl_activity_content, "field \'mContentLayout\'"), R.id.fl_activity_content, "field \'mContentLayout\'");
        target.avatarView = finder.castView( (View) finder.findRequiredView(source, R.id.deals_user_picture, "field \'mAvatar\'"), R.id.deals_user_picture, "field \'mAvatar\'");
        target.usernameText = finder.castView( (View) finder.findRequiredView(source, R.id.deals_user_username, "field \'mUsernameText\'"), R.id.deals_user_username, "field \'mUsernameText\'");
        target.dealNumText = finder.castView( (View) finder.findRequiredView(source, R.id.tv_deals_num, "field \'mDealNumText\'"), R.id.tv_deals_num, "field \'mDealNumText\'");
        target.pullToRefreshView = finder.castView( (View) finder.findRequiredView(source, R.id.lv_deal_articles, "field \'mPullToRefreshView\'"), R.id.lv_deal_articles, "field \'mPullToRefreshView\'");
        ((View) finder.findRequiredView(source, R.id.userInfo, "method \'clickUserDetail\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openUserProfile();
            }
        });
    }

    /**
     * Listeners on the back button and userInfo view are left in place; only the field references
     * are cleared.
     */
    @Override
    public void unbind(T target) {
        target.backButton = null;
        target.titleText = null;
        target.searchButton = null;
        target.contentLayout = null;
        target.avatarView = null;
        target.usernameText = null;
        target.dealNumText = null;
        target.pullToRefreshView = null;
    }
}
