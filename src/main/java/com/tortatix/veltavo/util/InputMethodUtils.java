/*
 * Two ways to close the soft keyboard, each doing nothing unless the input method is active.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {
	
	/**
	 * Uses the window token of whichever view has focus; with no focused view there is no token,
	 * so nothing happens.
	 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
	 */
	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
