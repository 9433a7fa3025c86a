/*
 * Clickable link span that opens its URL in CustomWebViewActivity, started from the stored
 * activity with an intent built from the clicked view's context.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tortatix.veltavo.ui.recommend.ui.CustomWebViewActivity;

public class HttpURLSpan extends ClickableSpan {

    private final String url;
    private Activity activity;

    public HttpURLSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void onClick(View widget) {
        activity.startActivity( CustomWebViewActivity.createIntent( widget.getContext(),getUrl()) );
    }

    /**
     * Keeps the base link styling, then removes the underline and background and sets a fixed
     * opaque ARGB colour.
     */
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.bgColor = 0;
        ds.setColor( 0xff3486f8);
    }
}
