/*
 * Copies a text into a SpannableStringBuilder and lays an image span over each emotion key it can
 * load. A span only covers the key, so the key's characters stay in the text.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tortatix.veltavo.common.emotion.EmotionManager;
import com.tortatix.veltavo.common.emotion.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emotion keys of a text (such as "{:16_1432:}") as their pictures.
 */
public class ActionImageSpanUtil {
    /**
     * Matches the shortest run of non-brace characters between "{:" and ":}", so two keys side by
     * side are found separately.
     */
    private static final Pattern EMOTION_KEY = Pattern.compile("\\{:[^{}]+?:\\}");

    /**
     * Each known key gets an image span size pixels high (the width keeps the picture's ratio),
     * with spacing pixels before it. Unknown keys stay text.
     */
    public static CharSequence replaceEmotionsWithSize(Context context, CharSequence text, int size, int spacing) {
        SpannableStringBuilder out = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = EMOTION_KEY.matcher(out);
        // Setting spans does not change the text, so the matcher's positions stay valid while it
        // runs over the builder.
        while (m.find()) {
            String id = EmotionUtils.toEmotionId(m.group());
            Drawable drawable = id == null ? null : EmotionManager.loadEmotion(context, id);
            // A zero intrinsic height would divide by zero below, so such drawables, like unknown
            // ids, leave the key as text.
            if (drawable != null && drawable.getIntrinsicHeight() > 0) {
                // Example: size 40, spacing 4 and a 60×30 picture give width 40*60/30 = 80
                // (integer division), so the bounds run 4..84 across and 0..40 down.
                drawable.setBounds(spacing, 0, spacing + size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), size);
                out.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
