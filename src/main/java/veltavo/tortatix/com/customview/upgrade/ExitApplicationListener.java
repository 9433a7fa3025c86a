/*
 * A single callback with no arguments, run when the forced upgrade is declined.
 */
package veltavo.tortatix.com.customview.upgrade;

/**
 * Called when the user declines a forced upgrade: the app must close.
 */
public interface ExitApplicationListener {

    void onExit();
}
