/*
 * Attaches the seven trade-list view fields of a DealFragment to views looked up in a source by
 * numeric id, after the base fragment binder has handled the fields it knows. unbind works the
 * same way: the base binder clears its fields first, then these seven are set to null.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.tortatix.veltavo.ui.BaseFragment$$ViewBinder;

public class DealFragment$$ViewBinder<T extends DealFragment> extends BaseFragment$$ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        // The base binder runs first so inherited fields are attached before the subclass ones; if
        // it throws, none of the fields below get bound.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, 2131362228, "field 'mTitleTextView'");
        target.mTitleTextView = finder.castView(view, 2131362228, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, 2131362225, "field 'mSearchButton'");
        target.mSearchButton = finder.castView(view, 2131362225, "field 'mSearchButton'");
        // castView casts to the declared field type, here the pull-to-refresh list, so a view of
        // another type fails at this step rather than later in the fragment.
        view = finder.findRequiredView(source, 2131362000, "field 'mPullToRefreshView'");
        target.mPullToRefreshView = finder.castView(view, 2131362000, "field 'mPullToRefreshView'");
        view = finder.findRequiredView(source, 2131362152, "field 'menuMultipleActions'");
        target.menuMultipleActions = finder.castView(view, 2131362152, "field 'menuMultipleActions'");
        view = finder.findRequiredView(source, 2131362153, "field 'floatingActionSellButton'");
        target.floatingActionSellButton = finder.castView(view, 2131362153, "field 'floatingActionSellButton'");
        view = finder.findRequiredView(source, 2131362154, "field 'floatingActionBuyButton'");
        target.floatingActionBuyButton = finder.castView(view, 2131362154, "field 'floatingActionBuyButton'");
        view = finder.findRequiredView(source, 2131362155, "field 'floatingActionChangeButton'");
        target.floatingActionChangeButton = finder.castView(view, 2131362155, "field 'floatingActionChangeButton'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields lets the fragment drop its references to the views once it is
        // unbound.
        target.mTitleTextView = null;
        target.mSearchButton = null;
        target.mPullToRefreshView = null;
        target.menuMultipleActions = null;
        target.floatingActionSellButton = null;
        target.floatingActionBuyButton = null;
        target.floatingActionChangeButton = null;
    }
}
