/*
 * Turns image-loaded messages (what 8, position in arg1, file name in obj) into an updateImg
 * JavaScript call on the WebView held by the weak reference.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.tortatix.veltavo.util.CommonUtil;

import java.lang.ref.WeakReference;

/**
 * Holds the WebView weakly, so the handler in NewsDetailActivity does not keep it alive.
 */
class NewsDetailMessageHandler extends Handler {
    private WeakReference<WebView> viewRef;

    public NewsDetailMessageHandler(Looper looper, WebView webView) {
        super(looper);
        this.viewRef = new WeakReference<WebView>(webView);
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Null once the WebView has been collected; it is passed on as is.
        WebView webView = viewRef.get();
        switch (what) {
            // an image has finished loading
            case 8:
                final int position = msg.arg1;
                final String fileName = (String) msg.obj;
                // Position 3 with file name "a.jpg" gives "javascript:updateImg(3,'a.jpg')".
                final String script = String.format("javascript:updateImg(%d,'%s')", position, fileName);
                CommonUtil.loadWebContent(webView, script);
                break;
        }
    }
}
