/*
 * Binds a PublishDealActivity to the views in its layout. bind looks up each required view by
 * resource id in the given source, casts it to the field's type, and stores it on the target.
 * Clicks on the back view go through a debouncing listener to the activity's onBackClick. unbind
 * sets the same fields back to null so the activity no longer refers to its views. Every lookup is
 * required, so bind only works after the layout is set; the activity calls ButterKnife.bind right
 * after setContentView.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;

/**
 * The type parameter lets subclasses of the activity reuse these assignments. The target fields
 * have no access modifier, so this class has to stay in the same package as the activity.
 */
public class PublishDealActivity$$ViewBinder<T extends PublishDealActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder hides where views come from: source is whatever object was passed to ButterKnife.bind,
   * here the activity itself. findRequiredView fails with an exception when the id isn't found,
   * and the quoted text is used only in that exception's message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back view is held in a local because it gets both the field assignment and the click
    // listener.
    view = finder.findRequiredView(source,R.id.common_back, "field 'mBackButton' and method 'topBackClick'");
    target.backButton = finder.castView(view, R.id.common_back, "field 'mBackButton'");
    // While one click is being handled, further clicks are ignored until the next frame. A fast
    // double tap on back therefore reaches onBackClick once, so the exit dialog isn't stacked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    // The remaining views are only assigned, with no listeners; the activity attaches its own in
    // bindListeners. castView fails when a view's class doesn't match the field type, for example
    // if publish_deal_pruduct_name were not an EditText.
    target.titleText = finder.castView(finder.findRequiredView(source,R.id.game_alliance_top_title, "field 'mTitleText'"), R.id.game_alliance_top_title, "field 'mTitleText'");
    target.gameSearchButton = finder.castView(finder.findRequiredView(source,R.id.game_alliance_top_option, "field 'mGameSearchButton'"), R.id.game_alliance_top_option, "field 'mGameSearchButton'");
    target.dealTitleEdit = finder.castView(finder.findRequiredView(source,R.id.publish_deal_title_edit, "field 'mDealTitleEdit'"), R.id.publish_deal_title_edit, "field 'mDealTitleEdit'");
    target.dealContentEdit = finder.castView(finder.findRequiredView(source,R.id.publish_deal_content_edit, "field 'mDealContentEdit'"), R.id.publish_deal_content_edit, "field 'mDealContentEdit'");
    target.photoScrollView = finder.castView(finder.findRequiredView(source,R.id.publish_deal_photo_scroll, "field 'mPhotoScrollView'"), R.id.publish_deal_photo_scroll, "field 'mPhotoScrollView'");
    target.photoGridView = finder.castView(finder.findRequiredView(source,R.id.publish_deal_photo_gridview, "field 'mPhotoGridView'"), R.id.publish_deal_photo_gridview, "field 'mPhotoGridView'");
    target.commqualityTitle = finder.castView(finder.findRequiredView(source,R.id.publish_deal_commquality_title, "field 'mCommqualityTitle'"), R.id.publish_deal_commquality_title, "field 'mCommqualityTitle'");
    target.commqualityText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_commquality, "field 'mCommqualityText'"), R.id.publish_deal_commquality, "field 'mCommqualityText'");
    target.numMinusButton = finder.castView(finder.findRequiredView(source,R.id.publish_deal_num_minus, "field 'mNumMinusButton'"), R.id.publish_deal_num_minus, "field 'mNumMinusButton'");
    target.numPlusButton = finder.castView(finder.findRequiredView(source,R.id.publish_deal_num_plus, "field 'mNumPlusButton'"), R.id.publish_deal_num_plus, "field 'mNumPlusButton'");
    target.productNameText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_pruduct_name, "field 'mPruductNameText'"), R.id.publish_deal_pruduct_name, "field 'mPruductNameText'");
    target.expectCommqualityText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_expect_commquality, "field 'mExpectCommqualityText'"), R.id.publish_deal_expect_commquality, "field 'mExpectCommqualityText'");
    target.numText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_num, "field 'mNumText'"), R.id.publish_deal_num, "field 'mNumText'");
    target.contactText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_contact, "field 'mContactText'"), R.id.publish_deal_contact, "field 'mContactText'");
    target.priceTitle = finder.castView(finder.findRequiredView(source,R.id.publish_deal_price_title, "field 'mPriceTitle'"), R.id.publish_deal_price_title, "field 'mPriceTitle'");
    target.priceText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_price, "field 'mPriceText'"), R.id.publish_deal_price, "field 'mPriceText'");
    target.changeText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_change, "field 'mChangeText'"), R.id.publish_deal_change, "field 'mChangeText'");
    target.classifyText = finder.castView(finder.findRequiredView(source,R.id.publish_deal_classify, "field 'mClassifyText'"), R.id.publish_deal_classify, "field 'mClassifyText'");
    target.submitButton = finder.castView(finder.findRequiredView(source,R.id.publish_deal_submit, "field 'mSubmitButton'"), R.id.publish_deal_submit, "field 'mSubmitButton'");
    // The quality panel views (layout, result text, arrow and list) are looked up in the same
    // source as the form, so they must sit in the same layout.
    target.commqualitySelectLayout = finder.castView(finder.findRequiredView(source,R.id.commquality_select_layout, "field 'mCommqualitySelectLayout'"), R.id.commquality_select_layout, "field 'mCommqualitySelectLayout'");
    target.commqualitySelectResult = finder.castView(finder.findRequiredView(source,R.id.commquality_select_result, "field 'mCommqualitySelectResult'"), R.id.commquality_select_result, "field 'mCommqualitySelectResult'");
    target.commqualitySelectArrow = finder.castView(finder.findRequiredView(source,R.id.commquality_select_arrow, "field 'mCommqualitySelectArrow'"), R.id.commquality_select_arrow, "field 'mCommqualitySelectArrow'");
    target.commqualityListView = finder.castView(finder.findRequiredView(source,R.id.commquality_list_view, "field 'mCommqualityListView'"), R.id.commquality_list_view, "field 'mCommqualityListView'");
    target.productNameLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_pruduct_name_layout, "field 'mProductNameLayout'"), R.id.publish_deal_pruduct_name_layout, "field 'mProductNameLayout'");
    target.quantityLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_num_layout, "field 'mQuantityLayout'"), R.id.publish_deal_num_layout, "field 'mQuantityLayout'");
    target.commqualityLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_commquality_layout, "field 'mCommqualityLayout'"), R.id.publish_deal_commquality_layout, "field 'mCommqualityLayout'");
    target.expectCommqualityLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_expect_commquality_layout, "field 'mExpectCommqualityLayout'"), R.id.publish_deal_expect_commquality_layout, "field 'mExpectCommqualityLayout'");
    target.changeProductLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_change_product_layout, "field 'mChangeProductLayout'"), R.id.publish_deal_change_product_layout, "field 'mChangeProductLayout'");
    target.priceLayout = finder.castView(finder.findRequiredView(source,R.id.publish_deal_price_layout, "field 'mPriceLayout'"), R.id.publish_deal_price_layout, "field 'mPriceLayout'");
    // contentLayout is the ScrollView that the activity's LoadingHelper attaches to, so it has to
    // be bound before initLoadingHelper runs.
    target.contentLayout = finder.castView(finder.findRequiredView(source,R.id.deal_root_content, "field 'mContentLayout'"), R.id.deal_root_content, "field 'mContentLayout'");
  }

  /**
   * Clears exactly the fields that bind set. It doesn't remove the back click listener, and it
   * leaves alone the objects the activity creates itself, such as photoAdapter, photoSelect and
   * previewDialog.
   */
  @Override public void unbind(T target) {
    target.backButton = null;
    target.titleText = null;
    target.gameSearchButton = null;
    target.dealTitleEdit = null;
    target.dealContentEdit = null;
    target.photoScrollView = null;
    target.photoGridView = null;
    target.commqualityTitle = null;
    target.commqualityText = null;
    target.numMinusButton = null;
    target.numPlusButton = null;
    target.productNameText = null;
    target.expectCommqualityText = null;
    target.numText = null;
    target.contactText = null;
    target.priceTitle = null;
    target.priceText = null;
    target.changeText = null;
    target.classifyText = null;
    target.submitButton = null;
    target.commqualitySelectLayout = null;
    target.commqualitySelectResult = null;
    target.commqualitySelectArrow = null;
    target.commqualityListView = null;
    target.productNameLayout = null;
    target.quantityLayout = null;
    target.commqualityLayout = null;
    target.expectCommqualityLayout = null;
    target.changeProductLayout = null;
    target.priceLayout = null;
    target.contentLayout = null;
  }
}
