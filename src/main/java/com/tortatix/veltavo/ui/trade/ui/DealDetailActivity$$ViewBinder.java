/*
 * Fills the activity's view fields from the inflated layout and clears them again. bind looks up
 * each required view by id through the Finder. Plain View fields are assigned directly and typed
 * fields go through castView. The report view's click is also hooked to the debounced listener.
 * unbind nulls the same fields so the views can be released, so any field added to bind must also
 * be cleared there.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife;

public class DealDetailActivity$$ViewBinder<T extends DealDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the Finder's error when a required view is absent,
    // which is why it uses the m-prefixed names rather than the real field names.
    view = finder.findRequiredView(source, 2131361828, "field 'mTopBar'");
    target.topBar = (View) view;
    view = finder.findRequiredView(source, 2131361959, "field 'mTopBack'");
    target.topBack = finder.castView(view, 2131361959, "field 'mTopBack'");
    view = finder.findRequiredView(source, 2131361831, "field 'mSettingMoreLayout'");
    target.settingMoreLayout = (View) view;
    view = finder.findRequiredView(source, 2131361829, "field 'mRefreshWebView'");
    target.refreshWebView = finder.castView(view, 2131361829, "field 'mRefreshWebView'");
    view = finder.findRequiredView(source, 2131362207, "field 'mTopTitle'");
    target.topTitle = finder.castView(view, 2131362207, "field 'mTopTitle'");
    view = finder.findRequiredView(source, 2131361832, "field 'mSharePageLayout'");
    target.sharePageLayout = (View) view;
    view = finder.findRequiredView(source, 2131361916, "field 'mCommentText'");
    target.commentText = finder.castView(view, 2131361916, "field 'mCommentText'");
    view = finder.findRequiredView(source, 2131362418, "field 'mSetfont'");
    target.setFontButton = finder.castView(view, 2131362418, "field 'mSetfont'");
    view = finder.findRequiredView(source, 2131362419, "field 'mReport' and method 'report'");
    target.reportButton = finder.castView(view, 2131362419, "field 'mReport'");
    // The listener is attached to the raw view before the next lookup reuses the view variable.
    view.setOnClickListener(new DealDetailActivity$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, 2131361830, "field 'mCommentLayout'");
    target.commentLayout = (View) view;
  }

  @Override
  public void unbind(T target) {
    target.topBar = null;
    target.topBack = null;
    target.settingMoreLayout = null;
    target.refreshWebView = null;
    target.topTitle = null;
    target.sharePageLayout = null;
    target.commentText = null;
    target.setFontButton = null;
    target.reportButton = null;
    target.commentLayout = null;
  }
}
