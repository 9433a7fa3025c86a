/*
 * Holds a key name and the two integer sort-type values.
 */
package com.tortatix.veltavo.jni;

public class SignKind {
    public static final String SORT_TYPE_KEY = "network_request_key_sort_type";
    public static final int SORT_TYPE_DEFAULT = 1;
    public static final int SORT_TYPE_ALTERNATE = 2;
}
