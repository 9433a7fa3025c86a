/*
 * Wraps every web address that Android's Patterns.WEB_URL finds in the text with an HttpURLSpan on
 * a spannable copy, leaving the characters themselves unchanged.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Matcher;

public class HttpURLSpanUtil {
    /**
     * 转换文本中的链接
     */
    public static CharSequence linkifyUrls(Activity activity, CharSequence text) {
        SpannableStringBuilder ret = new SpannableStringBuilder(text);
        int offset = 0;
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            // The builder copies text, so match positions carry over; offset gains url.length()
            // minus (end - start), which is zero, so each span covers exactly the matched range.
            int start = m.start() - offset;
            int end = start + url.length();
            offset += url.length() - (end - start);
            ret.setSpan(new HttpURLSpan(activity, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ret;
    }
}
