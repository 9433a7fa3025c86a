/*
 * Span that draws a drawable resource as a square of size by size pixels, loading it from the
 * context on first request and reusing it afterwards.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class EmojiIconSpan extends DynamicDrawableSpan {

    private Drawable drawable;
    private final Context context;
    private final int resourceId;
    private final int size;

    public EmojiIconSpan( Context context, int resourceId, int size) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    /**
     * DynamicDrawableSpan calls this to measure and draw; if loading fails the field stays null,
     * so null is returned and the load is tried again on the next call.
     */
    public Drawable getDrawable() {
        if(drawable == null) {
            try{
                drawable = context.getResources().getDrawable(resourceId);
                drawable.setBounds(0, 0, size, size);
            }catch (Exception e){
                return drawable;
            }
        }
        return drawable;
    }
}
