/*
 * Search action for DealFragment. It opens DealSearchActivity with the fragment's thread types,
 * taking the host from getActivity instead of the activity field the publish buttons use.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Intent;
import android.view.View;

class DealFragment$SearchClickListener
        implements View.OnClickListener {
    final DealFragment fragment;

    DealFragment$SearchClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Search needs only the thread types, not a login, and is started without waiting for a
        // result.
        if (this.fragment.checkThreadTypes()) {
            Intent intent = DealSearchActivity.createIntent(this.fragment.getActivity(), this.fragment.threadTypes);
            this.fragment.startActivity(intent);
        }
    }
}
