/*
 * A single-method listener through which background work hands back its value.
 */
package com.syvetro.os;

/**
 * Receives the result of a background call on the main thread.
 */
public interface AsyncCallback<T> {

    void onResult(T result);
}
