/*
 * Wraps one private preferences file, VeltaVoInfo, through a single instance whose preferences and
 * editor live in static fields shared by every caller. Each put removes and then writes its key,
 * committing synchronously on the shared editor, and returns the commit result except in
 * putBoolean. The per-user first-init flag is stored separately in a file named user and works
 * with any Context, without getInstance.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class SharedPreferencesUtils {

    private static Context appContext;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "VeltaVoInfo";

    public static final String DEVICE_ID = "device_id";

    private SharedPreferencesUtils() {

    }

    private static SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();

    /**
     * The VeltaVoInfo file is opened only on the first call with a non-null context; later contexts
     * do not change it. Every instance method needs this to have run, because preferences and
     * editor start out null.
     */
    public static SharedPreferencesUtils getInstance(Context context) {

        // appContext is overwritten on every call, null included; only the check below decides
        // whether the file is opened.
        appContext = context;

        if (preferences == null && appContext != null) {
            // Mode 0 is MODE_PRIVATE.
            preferences = appContext.getSharedPreferences(PREFS_NAME, 0);
            editor = preferences.edit();
        }
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public HashMap<String, ?> getAll() {
        return (HashMap<String, ?>) preferences.getAll();
    }
    
    // 用户信息首次打开状态
    public static void markFirstInitDone(Context context, long userId) {
    	// The key joins the prefix with the user id, so user 42 gives FIRST_INIT42; writing false
    	// marks that user as done.
    	SharedPreferences prefs = context.getSharedPreferences("user", 0);
    	SharedPreferences.Editor ed = prefs.edit();
    	ed.putBoolean("FIRST_INIT"+userId, false);
    	ed.commit();
    }
    
    public static boolean isFirstInit(Context context, long userId) {
    	SharedPreferences prefs = context.getSharedPreferences("user", 0);
    	// Defaults to true, so a user never marked counts as a first init.
    	return prefs.getBoolean("FIRST_INIT"+userId, true);
    }

	public void putBoolean(String key, boolean value) {
		if (preferences.contains(key)) {
			editor.remove(key);
		}
		// commit writes to disk before returning, and its success flag is dropped here.
		editor.putBoolean(key, value).commit();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public boolean putFloat(String key, float value) {
		if (preferences.contains(key)) {
			editor.remove(key);
		}
		editor.putFloat(key, value);
		return editor.commit();
	}

	public boolean putInt(String key, int value) {

		if (preferences.contains(key)) {
			editor.remove(key);
		}

		editor.putInt(key, value);
		return editor.commit();
	}

	public boolean putLong(String key, long value) {
		if (preferences.contains(key)) {
			editor.remove(key);
		}
		editor.putLong(key, value);
		return editor.commit();
	}

	public boolean putString(String key, String value) {
		if (preferences.contains(key)) {
			editor.remove(key);
		}
		editor.putString(key, value);
		return editor.commit();
	}

	public float getFloat(String key, float default_value) {
		// Like every getter, throws ClassCastException when the value stored under key has another
		// type.
		return preferences.getFloat(key, default_value);
	}

	public int getInt(String key, int default_value) {
		return preferences.getInt(key, default_value);
	}

	public long getLong(String key, long default_value) {
		return preferences.getLong(key, default_value);
	}

	public String getString(String key, String default_value) {
		return preferences.getString(key, default_value);
	}
	
	public boolean remove(String key) {
		editor.remove(key);
		return editor.commit();
	}

	public boolean getBoolean2(String key, boolean value) {
		return preferences.getBoolean(key, value);
	}

	/**
	 * A missing key gives an empty string; the numeric one-argument getters give 0.
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public float getFloat(String key) {
		return preferences.getFloat(key, 0);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}
}
