/*
 * Forwards each message to android.util.Log at a fixed level per method; debug and error are
 * aliases for d and e.
 */
package com.syvetro.util;

import android.util.Log;

/**
 * Static logging front end of the library. Nothing is written until setDebugMode(true).
 */
public class LogUtils {

    /**
     * Volatile, so a switch made on one thread is seen by threads that log.
     */
    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(String tag, String msg) {
        // log writes at verbose level; String.valueOf turns a null message into "null".
        if (debugMode) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debugMode) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debugMode) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
