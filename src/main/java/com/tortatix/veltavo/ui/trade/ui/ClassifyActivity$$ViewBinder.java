/*
 * Attaches the four view fields of a ClassifyActivity to views looked up in a source by numeric
 * id, and detaches them again. bind finds each view as required and casts it to its field's type.
 * unbind sets every one of the four fields back to null.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class ClassifyActivity$$ViewBinder<T extends ClassifyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so a required lookup that finds nothing can
        // report which field failed.
        view = finder.findRequiredView(source, 2131362223, "field 'mBackButton'");
        target.mBackButton = finder.castView(view, 2131362223, "field 'mBackButton'");
        view = finder.findRequiredView(source, 2131362228, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, 2131362228, "field 'mTitleText'");
        view = finder.findRequiredView(source, 2131362225, "field 'mGameSearchButton'");
        target.mGameSearchButton = finder.castView(view, 2131362225, "field 'mGameSearchButton'");
        view = finder.findRequiredView(source, 2131361827, "field 'mClassifyList'");
        target.mClassifyList = finder.castView(view, 2131361827, "field 'mClassifyList'");
    }

    @Override
    public void unbind(T target) {
        target.mBackButton = null;
        target.mTitleText = null;
        target.mGameSearchButton = null;
        target.mClassifyList = null;
    }
}
