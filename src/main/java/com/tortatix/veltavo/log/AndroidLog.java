/*
 * Logger backend over android.util.Log: each printX method calls the Log method of the matching
 * level. The caller decides through enabled whether anything is written. The tag comes from the
 * base Log through getTag.
 */
package com.tortatix.veltavo.log;

/**
 * Writes to android.util.Log under the logger's tag; nothing while logging is disabled.
 */
class AndroidLog extends Log {

    AndroidLog(String tag) {
        super(tag);
    }

    private static String text(CharSequence msg) {
        // String.valueOf(Object) turns a null message into "null" instead of passing null to
        // android.util.Log.
        return String.valueOf(msg);
    }

    @Override
    void printVerbose(boolean enabled, CharSequence msg) {
        if (enabled) android.util.Log.v(getTag(), text(msg));
    }

    @Override
    void printVerbose(boolean enabled, CharSequence msg, Throwable e) {
        // The Throwable overloads pass the exception on, so its stack trace is added to the log
        // entry.
        if (enabled) android.util.Log.v(getTag(), text(msg), e);
    }

    @Override
    void printDebug(boolean enabled, CharSequence msg) {
        if (enabled) android.util.Log.d(getTag(), text(msg));
    }

    @Override
    void printDebug(boolean enabled, CharSequence msg, Throwable e) {
        if (enabled) android.util.Log.d(getTag(), text(msg), e);
    }

    @Override
    void printInfo(boolean enabled, CharSequence msg) {
        if (enabled) android.util.Log.i(getTag(), text(msg));
    }

    @Override
    void printInfo(boolean enabled, CharSequence msg, Throwable e) {
        if (enabled) android.util.Log.i(getTag(), text(msg), e);
    }

    @Override
    void printWarn(boolean enabled, CharSequence msg) {
        if (enabled) android.util.Log.w(getTag(), text(msg));
    }

    @Override
    void printWarn(boolean enabled, CharSequence msg, Throwable e) {
        if (enabled) android.util.Log.w(getTag(), text(msg), e);
    }

    @Override
    void printError(boolean enabled, CharSequence msg) {
        if (enabled) android.util.Log.e(getTag(), text(msg));
    }

    @Override
    void printError(boolean enabled, CharSequence msg, Throwable e) {
        if (enabled) android.util.Log.e(getTag(), text(msg), e);
    }
}
