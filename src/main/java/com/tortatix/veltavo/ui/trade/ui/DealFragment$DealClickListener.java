/*
 * Opens the detail page for a tapped deal in DealFragment's list. The list position is shifted by
 * the header count to index subjectList. For example, with one header, position 3 maps to
 * subjectList item 2, and that item's tid goes to DealDetailActivity.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.util.ViewUtil;

class DealFragment$DealClickListener
        implements AdapterView.OnItemClickListener {
    final DealFragment fragment;

    DealFragment$DealClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A second tap within the fast-click window is dropped, so the detail page does not open
        // twice.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        // 列表的头部视图之后才是交易
        int n = position - ((ListView) adapterView).getHeaderViewsCount();
        // Taps on the header rows are ignored.
        if (n < 0) {
            return;
        }
        Intent intent = DealDetailActivity.createIntent(this.fragment.activity, ((SearchThread)this.fragment.subjectList.get(n)).getTid());
        // Request code 4, so an OK return from the detail page reloads the list.
        this.fragment.startActivityForResult(intent, 4);
    }
}
