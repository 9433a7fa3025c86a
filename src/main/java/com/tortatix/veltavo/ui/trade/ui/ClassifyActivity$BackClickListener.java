/*
 * Back-button listener for ClassifyActivity that exits through finishWithResult, the same exit the
 * list-item listener takes after it stores a new position.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

/**
 * Back button: returns the current selection unchanged as the result.
 */
class ClassifyActivity$BackClickListener
        implements View.OnClickListener {
    final ClassifyActivity activity;

    ClassifyActivity$BackClickListener(ClassifyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithResult();
    }
}
