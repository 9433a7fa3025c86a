/*
 * Base class for the screens. It keeps the activity handed to onAttach, then in onActivityCreated
 * takes the shared loading view and builds a toast for that activity. Because of that order,
 * showLoading, hideLoading and showToast only work once onActivityCreated has run. handleIntent,
 * refresh and handleBackPressed are empty hooks that MainTabActivity calls when it adds a
 * fragment, taps the visible tab again, or handles back.
 */
package com.tortatix.veltavo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindString;

import com.tortatix.veltavo.common.TGApplication;

import veltavo.tortatix.com.customview.CustomToast;
import veltavo.tortatix.com.customview.ui.LoadingMarkorView;

public class BaseFragment extends NetRequestWarpFragment {
    public Activity activity;
    public LoadingMarkorView loadingView;
    /**
     * Filled in by the generated view binder from this same resource id.
     */
    @BindString(2131493065)
    public String loadingText;
    protected CustomToast toast;

    public void handleIntent(Intent intent, Context applicationContext) {
    }

    public void hideLoading() {
        this.loadingView.dismiss();
    }

    protected void showToast(int res) {
        showToast(getString(res));
    }

    /**
     * Does nothing when there is no activity or it is finishing, so a late network callback cannot
     * show the loading view over a closing screen.
     */
    public void showLoading(String msg) {
        if (isActivityAlive()) {
            this.loadingView.show(activity, msg);
        }
    }

    /**
     * Returns 0 when no activity is attached.
     */
    public int getColorFromRes(int id) {
        if (this.activity != null) {
            return this.activity.getResources().getColor(id);
        }
        return 0;
    }

    public void refresh() {
    }

    public void showToast(String msg) {
        this.toast.reset();
        this.toast.showMessage(msg);
    }

    /**
     * A true result tells the host the fragment consumed the event, so it stops its own handling.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean isActivityAlive() {
        return (activity == null || activity.isFinishing()) ? false : true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadingView = LoadingMarkorView.getInstance();
        this.toast = new CustomToast(this.activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroyed fragment to the application's ref watcher.
        TGApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading view is shared through getInstance, so it is reset whenever this fragment's
        // view is torn down.
        this.loadingView.reset();
    }
}
