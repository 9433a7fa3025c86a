/*
 * Shows toasts through one shared instance that remembers the last toast it made, so each call can
 * cancel that toast before showing the new one.
 */
package com.syvetro.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time for the whole app: a new message replaces the one on screen unless the
 * caller asks to queue it behind.
 */
public class ToastManager {

    private static ToastManager instance;

    private final Context context;
    private Toast current;

    private ToastManager(Context context) {
        // Holds the application context, so toasts can outlive the calling screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToastManager(context);
        }
        return instance;
    }

    /** longDuration picks Toast.LENGTH_LONG. Empty messages are not shown. */
    public void show(String message, boolean longDuration) {
        show(message, longDuration, false);
    }

    public void show(String message, boolean longDuration, boolean queued) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // current then tracks only the newest toast, so an earlier toast left showing by a queued
        // call can no longer be cancelled here.
        if (current != null && !queued) {
            current.cancel();
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        current = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    public void showToast(String message, boolean longDuration) {
        show(message, longDuration);
    }
}
