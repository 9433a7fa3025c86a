/*
 * Wires PulishSuccessActivity's views to its fields and its five share buttons to its share
 * methods through ButterKnife. bind looks up each view by resource id in source, casts it to the
 * field's type and stores it on target, and unbind clears those four fields again. Each share
 * button gets a DebouncingOnClickListener, so a quick repeated tap does not start a second share,
 * and each listener calls exactly one target method.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortatix.veltavo.R;

public class PulishSuccessActivity$$ViewBinder<T extends PulishSuccessActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the layout lacks the id, and the quoted text only labels
        // the field or method in that error, so every id here must exist in the layout passed as
        // source.
        target.backButton = finder.castView( (View) finder.findRequiredView(source, R.id.btn_game_back, "field \'mBackButton\'"), R.id.btn_game_back, "field \'mBackButton\'");
        target.searchButton = finder.castView( (View) finder.findRequiredView(source, R.id.btn_search, "field \'mGameSearchBtn\'"), R.id.btn_search, "field \'mGameSearchBtn\'");
        target.titleText = finder.castView( (View) finder.findRequiredView(source, R.id.tv_navbar_title, "field \'mTitleText\'"), R.id.tv_navbar_title, "field \'mTitleText\'");
        target.dealTypesText = finder.castView( (View) finder.findRequiredView(source, R.id.tv_share_type_deal, "field \'mDealTypes\'"), R.id.tv_share_type_deal, "field \'mDealTypes\'");
        ((View) finder.findRequiredView(source, R.id.wx_share_btn, "method \'wxShare\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareWeixin();
            }
        });
        ((View) finder.findRequiredView(source, R.id.wx_circle_share_btn, "method \'wxCircleShare\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareWeixinCircle();
            }
        });
        ((View) finder.findRequiredView(source, R.id.sina_share_btn, "method \'sinaShare\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareSina();
            }
        });
        ((View) finder.findRequiredView(source, R.id.qq_share_btn, "method \'qqShare\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareQq();
            }
        });
        ((View) finder.findRequiredView(source, R.id.qzone_share_btn, "method \'qzoneShare\'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareQzone();
            }
        });
    }

    /**
     * Only the four view fields are cleared; the click listeners stay set on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.backButton = null;
        target.searchButton = null;
        target.titleText = null;
        target.dealTypesText = null;
    }
}
