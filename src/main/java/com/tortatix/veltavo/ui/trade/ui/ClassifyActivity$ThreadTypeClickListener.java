/*
 * Handles a tap on a row of ClassifyActivity's thread-type list. It records the row position on
 * the activity and then ends it through finishWithResult, the same exit the back button takes. No
 * adapter data is read here.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tortatix.veltavo.util.ViewUtil;

class ClassifyActivity$ThreadTypeClickListener
        implements AdapterView.OnItemClickListener {
    final ClassifyActivity activity;

    ClassifyActivity$ThreadTypeClickListener(ClassifyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Ignores a quick second tap so that one selection finishes only once.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        // The position indexes threadTypes directly, and it must be set before finishWithResult
        // reads it.
        this.activity.threadTypePosition = position;
        this.activity.finishWithResult();
    }
}
