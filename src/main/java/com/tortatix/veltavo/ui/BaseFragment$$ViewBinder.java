/*
 * Binds a BaseFragment's loadingText to a string resource; unbind is empty because no view is
 * held.
 */
package com.tortatix.veltavo.ui;

import butterknife.ButterKnife;

public class BaseFragment$$ViewBinder<T extends BaseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T t) {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.loadingText = finder.getContext(source).getResources().getString(2131493065);
    }
}
