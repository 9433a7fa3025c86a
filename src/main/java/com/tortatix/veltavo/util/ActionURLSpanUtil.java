/*
 * Wraps parsed HTML in a SpannableString: a copy of its text that carries its spans, the links'
 * URL spans among them.
 */
package com.tortatix.veltavo.util;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Keeps the links of parsed HTML clickable: their URL spans open the link's address with a view
 * intent, which also routes the app's own links to its screens.
 */
public class ActionURLSpanUtil {

    public static CharSequence linkify(Spanned spanned) {
        return new SpannableString(spanned);
    }
}
