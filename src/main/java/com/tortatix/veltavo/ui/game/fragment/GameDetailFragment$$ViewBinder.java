/*
 * Connects a GameDetailFragment to its inflated layout. bind looks up each view by resource id,
 * casts it into the matching fragment field, attaches click listeners that all forward to the
 * single target.onClick, and reads one string resource. unbind clears the view fields again. The
 * parent binder runs first in both methods, so base-class fields are bound before these and
 * cleared before these. findRequiredView throws when an id is absent from source, so every view
 * listed here must exist in the layout the fragment inflates. The quoted text in each lookup only
 * describes the use in that failure's message.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

/**
 * T is bounded by GameDetailFragment, so the same binder also serves subclasses. The binder sits
 * in the fragment's package, which lets it write the package-visible fields directly.
 */
public class GameDetailFragment$$ViewBinder<T extends GameDetailFragment> extends BaseFragment$$ViewBinder<T> {
  /**
   * source is the root view that the fragment passes to ButterKnife.bind. finder decides how ids
   * are resolved inside it and where its Context comes from.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // If the parent binder fails on a missing id, none of the assignments below happen.
    super.bind(finder, target, source);

    // A single local is reused for every lookup, so each view is held only between its lookup, its
    // cast and its listener.
    View view;
    // castView checks that the found view has the field's declared type. A layout that uses
    // another widget class for this id therefore fails here, during binding, rather than later
    // when the field is used.
    view = (View) finder.findRequiredView(source, R.id.iv_game_box, "field 'mBox'");
    target.mBox = (ImageView) finder.castView(view, R.id.iv_game_box, "field 'mBox'");
    view = (View) finder.findRequiredView(source, R.id.txt_mtitle, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.txt_mtitle, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.txt_entitle, "field 'mEntitle'");
    target.mEntitle = (TextView) finder.castView(view, R.id.txt_entitle, "field 'mEntitle'");
    view = (View) finder.findRequiredView(source, R.id.txt_altitle, "field 'mAltitle'");
    target.mAltitle = (TextView) finder.castView(view, R.id.txt_altitle, "field 'mAltitle'");
    view = (View) finder.findRequiredView(source, R.id.txt_series, "field 'mSeries'");
    target.mSeries = (TextView) finder.castView(view, R.id.txt_series, "field 'mSeries'");
    view = (View) finder.findRequiredView(source, R.id.txt_platform, "field 'mPlatform'");
    target.mPlatform = (TextView) finder.castView(view, R.id.txt_platform, "field 'mPlatform'");
    view = (View) finder.findRequiredView(source, R.id.txt_version, "field 'mVersion'");
    target.mVersion = (TextView) finder.castView(view, R.id.txt_version, "field 'mVersion'");
    view = (View) finder.findRequiredView(source, R.id.txt_typename, "field 'mTypename'");
    target.mTypename = (TextView) finder.castView(view, R.id.txt_typename, "field 'mTypename'");
    view = (View) finder.findRequiredView(source, R.id.txt_developname, "field 'mDevelopname'");
    target.mDevelopname = (TextView) finder.castView(view, R.id.txt_developname, "field 'mDevelopname'");
    view = (View) finder.findRequiredView(source, R.id.txt_officialscore, "field 'mOfficialscore'");
    target.mOfficialscore = (TextView) finder.castView(view, R.id.txt_officialscore, "field 'mOfficialscore'");
    view = (View) finder.findRequiredView(source, R.id.txt_userscore, "field 'mUserscore'");
    target.mUserscore = (TextView) finder.castView(view, R.id.txt_userscore, "field 'mUserscore'");
    view = (View) finder.findRequiredView(source, R.id.txt_releasesdate, "field 'mReleasesdate'");
    target.mReleasesdate = (TextView) finder.castView(view, R.id.txt_releasesdate, "field 'mReleasesdate'");
    view = (View) finder.findRequiredView(source, R.id.txt_companyname, "field 'mCompanyname'");
    target.mCompanyname = (TextView) finder.castView(view, R.id.txt_companyname, "field 'mCompanyname'");
    // Here the same view object becomes both the field and the click source. The description names
    // both uses, so a missing view reports each of them.
    view = (View) finder.findRequiredView(source, R.id.txt_evaluate_count, "field 'mEvaluatecount' and method 'onClick'");
    target.mEvaluatecount = (TextView) finder.castView(view, R.id.txt_evaluate_count, "field 'mEvaluatecount'");
    // DebouncingOnClickListener ignores further clicks until the current one has run and a reset
    // is posted back to the main thread. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // Every listener calls the same method, and the fragment tells sources apart only by
        // view.getId(). An id bound here without a matching case in that switch gets a click that
        // does nothing.
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_image_count, "field 'mImagecount' and method 'onClick'");
    target.mImagecount = (TextView) finder.castView(view, R.id.txt_image_count, "field 'mImagecount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_news_count, "field 'mNewscount' and method 'onClick'");
    target.mNewscount = (TextView) finder.castView(view, R.id.txt_news_count, "field 'mNewscount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = (ImageView) finder.castView(view, R.id.iv_back, "field 'mBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_show_more, "field 'mShowMore' and method 'onClick'");
    target.mShowMore = (ImageView) finder.castView(view, R.id.iv_show_more, "field 'mShowMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search icon is only stored as a field, with no listener; initViews hides it.
    view = (View) finder.findRequiredView(source, R.id.iv_search, "field 'mSearchBtn'");
    target.mSearchBtn = (ImageView) finder.castView(view, R.id.iv_search, "field 'mSearchBtn'");
    view = (View) finder.findRequiredView(source, R.id.iv_evaluate_expand, "field 'mEvaluateExpand' and method 'onClick'");
    target.mEvaluateExpand = (ImageView) finder.castView(view, R.id.iv_evaluate_expand, "field 'mEvaluateExpand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_image_expand, "field 'mImageExpand' and method 'onClick'");
    target.mImageExpand = (ImageView) finder.castView(view, R.id.iv_image_expand, "field 'mImageExpand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_news_expand, "field 'mNewsExpand' and method 'onClick'");
    target.mNewsExpand = (ImageView) finder.castView(view, R.id.iv_news_expand, "field 'mNewsExpand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_title, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.txt_title, "field 'mTitleText'");
    view = (View) finder.findRequiredView(source, R.id.txt_i_evaluate, "field 'mIEvaluate' and method 'onClick'");
    target.mIEvaluate = (TextView) finder.castView(view, R.id.txt_i_evaluate, "field 'mIEvaluate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_main, "field 'mMainLayout'");
    target.mMainLayout = (LinearLayout) finder.castView(view, R.id.layout_main, "field 'mMainLayout'");
    view = (View) finder.findRequiredView(source, R.id.ll_top_bar, "field 'mTopBar'");
    // mTopBar is declared as a plain View, so no cast is needed and any widget class may carry
    // this id.
    target.mTopBar = view;
    view = (View) finder.findRequiredView(source, R.id.fl_share_page, "field 'mSharePage'");
    target.mSharePage = (FrameLayout) finder.castView(view, R.id.fl_share_page, "field 'mSharePage'");
    view = (View) finder.findRequiredView(source, R.id.ll_self_owner_order, "field 'mOwnerAndOrder'");
    target.mOwnerAndOrder = (LinearLayout) finder.castView(view, R.id.ll_self_owner_order, "field 'mOwnerAndOrder'");
    view = (View) finder.findRequiredView(source, R.id.txt_wx_share, "field 'mWxShareText' and method 'onClick'");
    target.mWxShareText = (TextView) finder.castView(view, R.id.txt_wx_share, "field 'mWxShareText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_wx_circle_share, "field 'mWxCircleShareText' and method 'onClick'");
    target.mWxCircleShareText = (TextView) finder.castView(view, R.id.txt_wx_circle_share, "field 'mWxCircleShareText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_sina_weibo_share, "field 'mSinaWeiboShareText' and method 'onClick'");
    target.mSinaWeiboShareText = (TextView) finder.castView(view, R.id.txt_sina_weibo_share, "field 'mSinaWeiboShareText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_qq_share, "field 'mQqShareText' and method 'onClick'");
    target.mQqShareText = (TextView) finder.castView(view, R.id.txt_qq_share, "field 'mQqShareText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_qzone_share, "field 'mQzoneShareText' and method 'onClick'");
    target.mQzoneShareText = (TextView) finder.castView(view, R.id.txt_qzone_share, "field 'mQzoneShareText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txt_cancel_share, "field 'mCancelShare' and method 'onClick'");
    target.mCancelShare = (TextView) finder.castView(view, R.id.txt_cancel_share, "field 'mCancelShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The six views from here on get a listener but no field. They are looked up by numeric
    // resource id, so unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, 2131362113, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131362114, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131362118, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131362119, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131362108, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, 2131362109, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The string is read once, at bind time, through the Context that the finder derives from
    // source. It reflects the configuration in effect at that moment.
    target.defaultText = finder.getContext(source).getResources().getString(R.string.game_title);
  }

  /**
   * Nulls every view field so the fragment stops holding references into the old view tree. The
   * listeners stay on the views themselves. defaultText is not cleared, and binding again
   * reassigns every field.
   */
  @Override
  public void unbind(T target) {
    // Parent fields are cleared before this class's fields, matching the order used in bind.
    super.unbind(target);

    target.mBox = null;
    target.mTitle = null;
    target.mEntitle = null;
    target.mAltitle = null;
    target.mSeries = null;
    target.mPlatform = null;
    target.mVersion = null;
    target.mTypename = null;
    target.mDevelopname = null;
    target.mOfficialscore = null;
    target.mUserscore = null;
    target.mReleasesdate = null;
    target.mCompanyname = null;
    target.mEvaluatecount = null;
    target.mImagecount = null;
    target.mNewscount = null;
    target.mBackBtn = null;
    target.mShowMore = null;
    target.mSearchBtn = null;
    target.mEvaluateExpand = null;
    target.mImageExpand = null;
    target.mNewsExpand = null;
    target.mTitleText = null;
    target.mIEvaluate = null;
    target.mMainLayout = null;
    target.mTopBar = null;
    target.mSharePage = null;
    target.mOwnerAndOrder = null;
    target.mWxShareText = null;
    target.mWxCircleShareText = null;
    target.mSinaWeiboShareText = null;
    target.mQqShareText = null;
    target.mQzoneShareText = null;
    target.mCancelShare = null;
  }
}
