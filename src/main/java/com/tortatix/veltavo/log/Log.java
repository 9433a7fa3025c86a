package com.tortatix.veltavo.log;

/**
 * Abstract class to abstract away the differences between the Android and simple Java logging. When
 * {@link android.util.Log} is available an Android logger is used, otherwise a simple logger.
 */
public abstract class Log {
    /*
      * Whether we are running with Android or not.
      */
    private static boolean androidAvailable;
    static {
        // Checked once at class load. Every logger made later uses the backend chosen here.
        try {
            Class.forName("android.util.Log");
            androidAvailable = true;
        } catch (ClassNotFoundException e) {
            androidAvailable = false;
        }
    }

    private String tag;

    /**
     * One global switch for all loggers, volatile so a change on one thread is seen by others. Off
     * until setEnabled(true).
     */
    private static volatile boolean enabled = false;

    /**
     * Get a Log implementation for a specific object.
     * 
     * @param object
     *            The instance will be used to get the class name for use as a tag/logger name.
     * @return The logger for this instance.
     */
    public static Log getLogger(Object object) {
        // getCanonicalName() is null for anonymous and local classes. Such callers, like a null
        // object, end up with an empty tag.
        return object == null ? getLogger((String) null) : getLogger(object.getClass().getCanonicalName());
    }

    /**
     * Get a Log implementation.
     * 
     * @param tag
     *            The tag or logger name to use.
     * @return The logger.
     */
    public static Log getLogger(String tag) {
        if (androidAvailable) {
            return new AndroidLog(tag);
        } else {
            return new SimpleLog(tag);
        }
    }

    public static void setEnabled(boolean enabled) {
        Log.enabled = enabled;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }

    Log(String tag) {
        // A null tag is stored as "", so getTag() never returns null.
        this.tag = tag == null ? "" : tag;
    }

    public void verbose(CharSequence msg) {
        // The flag is passed through rather than checked here, so each backend decides what to do
        // when logging is disabled.
        printVerbose(enabled, msg);
    }

    public void verbose(CharSequence msg, Throwable e) {
        printVerbose(enabled, msg, e);
    }

    abstract void printVerbose(boolean enabled, CharSequence msg);

    abstract void printVerbose(boolean enabled, CharSequence msg, Throwable e);

    public String getTag() {
        return tag;
    }

    public void debug(CharSequence msg) {
        printDebug(enabled, msg);
    }

    public void debug(CharSequence msg, Throwable e) {
        printDebug(enabled, msg, e);
    }

    abstract void printDebug(boolean enabled, CharSequence msg);

    abstract void printDebug(boolean enabled, CharSequence msg, Throwable e);

    public void info(CharSequence msg) {
        printInfo(enabled, msg);
    }

    public void info(CharSequence msg, Throwable e) {
        printInfo(enabled, msg, e);
    }

    abstract void printInfo(boolean enabled, CharSequence msg);

    abstract void printInfo(boolean enabled, CharSequence msg, Throwable e);

    public void warn(CharSequence msg) {
        printWarn(enabled, msg);
    }

    public void warn(CharSequence msg, Throwable e) {
        printWarn(enabled, msg, e);
    }

    abstract void printWarn(boolean enabled, CharSequence msg);

    abstract void printWarn(boolean enabled, CharSequence msg, Throwable e);

    public void error(CharSequence msg) {
        printError(enabled, msg);
    }

    public void error(CharSequence msg, Throwable e) {
        printError(enabled, msg, e);
    }

    abstract void printError(boolean enabled, CharSequence msg);

    abstract void printError(boolean enabled, CharSequence msg, Throwable e);
}
