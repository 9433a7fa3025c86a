/*
 * Wraps android.util.Log behind two gates: a per-level constant, all currently true, and the
 * runtime enabled flag. The flag starts false, so nothing is logged until setEnabled(true) is
 * called.
 */
package com.tortatix.veltavo.util;

import android.util.Log;

public class LogUtils {
	/**
	 * volatile so that a change made on one thread is seen by logging calls on other threads.
	 */
	private static volatile boolean enabled = false;

	private static final boolean ENABLE_VERBOSE = true;

	private static final boolean ENABLE_DEBUG = true;

	private static final boolean ENABLE_WARNING = true;

	private static final boolean ENABLE_INFO = true;

	private static final boolean ENABLE_ERROR = true;

	public static void verbose(String tag, String content) {
		if (ENABLE_VERBOSE) {
			if (enabled) {
				Log.v(tag, content);
			}
		}
	}

	/**
	 * 设置输出日志是否是全局开关
	 */
	public static void setEnabled(final boolean isEnable) {
		enabled = isEnable;
	}

	public static void debug(String tag, String content) {
		if (ENABLE_DEBUG) {
			if (enabled) {
				Log.d(tag, content);
			}
		}
	}

	/**
	 * Short alias of debug with the same gating.
	 */
	public static void d(String tag, String content) {
		debug(tag, content);
	}

	public static void error(String tag, String content) {
		if (ENABLE_ERROR) {
			if (enabled) {
				Log.e(tag, content);
			}
		}
	}

	public static void info(String tag, String content) {
		if (ENABLE_INFO) {
			if (enabled) {
				Log.i(tag, content);
			}
		}
	}

	public static void warning(String tag, String content) {
		if (ENABLE_WARNING) {
			if (enabled) {
				Log.w(tag, content);
			}
		}
	}

}
