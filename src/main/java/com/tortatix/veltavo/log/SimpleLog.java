/*
 * Standard-error logger: every printX method passes its level letter to print. print writes one
 * line and then, if an exception was given, that exception's stack trace.
 */
package com.tortatix.veltavo.log;

/**
 * Writes "LEVEL/tag: message" to standard error when android.util.Log is absent (plain Java);
 * nothing while logging is disabled.
 */
class SimpleLog extends Log {

    SimpleLog(String tag) {
        super(tag);
    }

    private void print(boolean enabled, String level, CharSequence msg, Throwable e) {
        if (enabled) {
            // With level W, tag Net and message timeout, the line reads "W/Net: timeout". A null
            // message prints as "null".
            System.err.println(level + "/" + getTag() + ": " + msg);
            if (e != null) {
                // printStackTrace also writes to standard error, so the trace follows its message
                // line in the same stream.
                e.printStackTrace();
            }
        }
    }

    @Override
    void printVerbose(boolean enabled, CharSequence msg) {
        // The overloads without a Throwable pass null, so no stack trace is printed.
        print(enabled, "V", msg, null);
    }

    @Override
    void printVerbose(boolean enabled, CharSequence msg, Throwable e) {
        print(enabled, "V", msg, e);
    }

    @Override
    void printDebug(boolean enabled, CharSequence msg) {
        print(enabled, "D", msg, null);
    }

    @Override
    void printDebug(boolean enabled, CharSequence msg, Throwable e) {
        print(enabled, "D", msg, e);
    }

    @Override
    void printInfo(boolean enabled, CharSequence msg) {
        print(enabled, "I", msg, null);
    }

    @Override
    void printInfo(boolean enabled, CharSequence msg, Throwable e) {
        print(enabled, "I", msg, e);
    }

    @Override
    void printWarn(boolean enabled, CharSequence msg) {
        print(enabled, "W", msg, null);
    }

    @Override
    void printWarn(boolean enabled, CharSequence msg, Throwable e) {
        print(enabled, "W", msg, e);
    }

    @Override
    void printError(boolean enabled, CharSequence msg) {
        print(enabled, "E", msg, null);
    }

    @Override
    void printError(boolean enabled, CharSequence msg, Throwable e) {
        print(enabled, "E", msg, e);
    }
}
