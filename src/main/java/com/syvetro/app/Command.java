/*
 * Base class for a command that is built for one event. A subclass supplies the name, the title
 * and onExecute. execute checks canExecute, then runs onExecute and onComplete with the stored
 * activity, view and action. Subclasses fill a per-instance string map through putExtra, and
 * callers read it through getExtras.
 */
package com.syvetro.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

/**
 * The lowest command class
 * 
 */
public abstract class Command<Param> {
	private Activity activity;
	private View view;
	private Command$Action action;
	private HashMap<String, String> extras;

	public Command(Activity activity, View view, Command$Action action) {
		this.activity = activity;
		this.view = view;
		this.action = action;
		this.extras = new HashMap<String, String>();
	}

	public abstract String getName();

	public abstract String getTitle();

	/**
	 * Null or empty names are dropped, and a repeated name replaces the earlier value.
	 */
	protected final void putExtra(String name, String value) {
		if (!TextUtils.isEmpty(name)) {
			extras.put(name, value);
		}
	}

	protected final void execute(Param... params) {
		if (this.canExecute(activity, view, action, params)) {

			onExecute(activity, view, action, params);
			onComplete(activity, view, action, params);

		}
		// These references are cleared whether or not the command ran, so a second execute passes
		// a null activity and view.
		activity = null;
		view = null;
	}

	protected boolean canExecute(Activity activity, View view, Command$Action action,
			Param... params) {
		return true;
	}

	protected abstract void onExecute(Activity activity, View view,
			Command$Action action, Param... params);

	protected void onComplete(Activity activity, View view, Command$Action action,
			Param... params) {

	}

	public final HashMap<String, String> getExtras() {
		return extras;
	}

}
