/*
 * Connects GameListActivity's view fields to the inflated layout and releases them again. bind
 * looks up each id in the source through the ButterKnife Finder, casts it to the field's declared
 * type and stores it on the target. Ten of the views also get a click listener that forwards to
 * the target's single onClick, which tells them apart by view id. bind ends by loading the
 * connection-failure string, and unbind nulls only the view fields.
 */
package com.tortatix.veltavo.ui.game;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;

/**
 * T lets the binder serve GameListActivity or a subclass; it writes package-access fields, so it
 * must stay in the activity's package.
 */
public class GameListActivity$$ViewBinder<T extends GameListActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, final T target, Object source) {
    // Each clickable view is held here so the same instance can be stored in its field and then
    // given a listener; the listeners capture target, not this variable.
    View view;
    // findRequiredView throws if the layout has no view with this id, so a missing view fails at
    // bind time instead of leaving a null field. The quoted description is used only in that
    // exception's message.
    view = finder.findRequiredView(source, R.id.title_back_btn, "field 'mBackBtn' and method 'onClick'");
    // castView fails with the same kind of message when the found view is not of the field's
    // declared type.
    target.backButton = finder.castView(view, R.id.title_back_btn, "field 'mBackBtn'");
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    // Every listener in this method ends in the same target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handler are looked up and cast in one expression, since no listener
    // needs the reference.
    target.titleText = finder.castView(finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'"), R.id.title_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.title_gamesearch_btn, "field 'mGameSearchBtn' and method 'onClick'");
    target.gameSearchButton = finder.castView(view, R.id.title_gamesearch_btn, "field 'mGameSearchBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Stores the pull-to-refresh wrapper; the activity takes the inner ListView from it later
    // instead of binding that view here.
    target.pullToRefreshListView = finder.castView(finder.findRequiredView(source, R.id.refresh_listview, "field 'mPullToRefreshListView'"), R.id.refresh_listview, "field 'mPullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.platform_tv, "field 'mPlatformTV' and method 'onClick'");
    target.platformText = finder.castView(view, R.id.platform_tv, "field 'mPlatformTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.version_tv, "field 'mVersionTV' and method 'onClick'");
    target.versionText = finder.castView(view, R.id.version_tv, "field 'mVersionTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.type_tv, "field 'mTypeTV' and method 'onClick'");
    target.typeText = finder.castView(view, R.id.type_tv, "field 'mTypeTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.order_tv, "field 'mOrderTV' and method 'onClick'");
    target.orderText = finder.castView(view, R.id.order_tv, "field 'mOrderTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.filter_tv, "field 'mFilterTV' and method 'onClick'");
    target.filterText = finder.castView(view, R.id.filter_tv, "field 'mFilterTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchKeywordEditText = finder.castView(finder.findRequiredView(source, R.id.search_keyword_et, "field 'mSearchKeywordEditText'"), R.id.search_keyword_et, "field 'mSearchKeywordEditText'");
    target.searchInput = finder.castView(finder.findRequiredView(source, R.id.search_input_rl, "field 'mSearchInput'"), R.id.search_input_rl, "field 'mSearchInput'");
    target.showMessage = finder.castView(finder.findRequiredView(source, R.id.gameactivity_top_message, "field 'mShowMessage'"), R.id.gameactivity_top_message, "field 'mShowMessage'");
    target.showMoreListView = finder.castView(finder.findRequiredView(source, R.id.shwomore_listview, "field 'mShowmoreListView'"), R.id.shwomore_listview, "field 'mShowmoreListView'");
    target.showMoreLayout = finder.castView(finder.findRequiredView(source, R.id.shwomore_layout, "field 'mShowmoreLayout'"), R.id.shwomore_layout, "field 'mShowmoreLayout'");
    target.developerLayout = finder.castView(finder.findRequiredView(source, R.id.layout_developer, "field 'mDeveloperLayout'"), R.id.layout_developer, "field 'mDeveloperLayout'");
    target.developerListView = finder.castView(finder.findRequiredView(source, R.id.developer_listview, "field 'mDeveloperListView'"), R.id.developer_listview, "field 'mDeveloperListView'");
    target.developerKeywordEditText = finder.castView(finder.findRequiredView(source, R.id.developer_keyword_et, "field 'mDeveloperKeyword'"), R.id.developer_keyword_et, "field 'mDeveloperKeyword'");
    target.filterLayout = finder.castView(finder.findRequiredView(source, R.id.filter_layout, "field 'mFilterLayout'"), R.id.filter_layout, "field 'mFilterLayout'");
    view = finder.findRequiredView(source, R.id.starttime_tv, "field 'mStartTime' and method 'onClick'");
    target.startTimeText = finder.castView(view, R.id.starttime_tv, "field 'mStartTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.endtime_tv, "field 'mEndTime' and method 'onClick'");
    target.endTimeText = finder.castView(view, R.id.endtime_tv, "field 'mEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_tv, "field 'mConfirm' and method 'onClick'");
    target.confirmButton = finder.castView(view, R.id.confirm_tv, "field 'mConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The string is resolved through the source's Context. It is not a view, so unbind leaves it
    // set.
    target.networkErrorMessage = finder.getContext(source).getResources().getString(R.string.connection_failed);
  }

  /**
   * Nulls every view field bound above, so the target stops holding the views after teardown.
   * Listeners already set on those views still reference target.
   */
  @Override
  public void unbind(T target) {
    target.backButton = null;
    target.titleText = null;
    target.gameSearchButton = null;
    target.pullToRefreshListView = null;
    target.platformText = null;
    target.versionText = null;
    target.typeText = null;
    target.orderText = null;
    target.filterText = null;
    target.searchKeywordEditText = null;
    target.searchInput = null;
    target.showMessage = null;
    target.showMoreListView = null;
    target.showMoreLayout = null;
    target.developerLayout = null;
    target.developerListView = null;
    target.developerKeywordEditText = null;
    target.filterLayout = null;
    target.startTimeText = null;
    target.endTimeText = null;
    target.confirmButton = null;
  }
}
