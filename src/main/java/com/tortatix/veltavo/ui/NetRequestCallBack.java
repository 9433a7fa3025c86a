/*
 * Declares five notifications for a request's outcome. Each carries the Parsing, the first-page
 * and refresh flags and an opaque tag, and the success ones add the parsed data and the raw
 * response string.
 */
package com.tortatix.veltavo.ui;

import com.tortatix.veltavo.common.net.Parsing;

public interface NetRequestCallBack {
    void notifyFailed(Parsing parsing, String message, boolean isFirstPage, boolean isRefresh, int errorCode, Object tag);

    void notifyFirstPageCacheMissHit(Parsing parsing, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag);

    void notifyFirstPageSuccess(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag);

    void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, boolean fromCache, Object tag);

    void notifySuccess(Parsing parsing, Object data, String response, boolean isFirstPage, boolean isRefresh, Object tag);
}
