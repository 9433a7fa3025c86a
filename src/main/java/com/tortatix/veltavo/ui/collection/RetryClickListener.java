/*
 * Attached to the loading helper's retry view, and reloads the list from its first page when
 * tapped.
 */
package com.tortatix.veltavo.ui.collection;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final CollectionListFragment fragment;

    RetryClickListener(CollectionListFragment fragment)
    {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v)
    {
        // Logged-out retries do nothing, because local lists are only read in onActivityCreated
        // and onResume.
        if (fragment.loggedIn)
        {
            fragment.loadingHelper.setLoading(false);
            fragment.reload();
        }
    }
}
