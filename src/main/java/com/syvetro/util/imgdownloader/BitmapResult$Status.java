/*
 * Tags how a bitmap lookup ended and whether its image is kept.
 */
package com.syvetro.util.imgdownloader;

/**
 * BitmapResult.Status: STAY is kept without expiry, CACHE expires, NOT_FOUND and ERROR carry no
 * bitmap.
 */
enum BitmapResult$Status {
    STAY, CACHE, NOT_FOUND, ERROR
}
