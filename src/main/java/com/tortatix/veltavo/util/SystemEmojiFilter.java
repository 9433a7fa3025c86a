/*
 * Scans an EditText one Unicode code point at a time and tests each with isEmoji. containsEmoji
 * only reports a match. filterEmoji deletes matches from the box's own Editable, and filter is the
 * same call under another name.
 */
package com.tortatix.veltavo.util;

import android.text.Editable;
import android.widget.EditText;

/**
 * Finds the system keyboard's emoji in an input box: the server cannot store them, so input
 * screens warn about them (containsEmoji) or take them out (filter / filterEmoji). The app's own
 * emotions are plain text keys and are not touched.
 */
public class SystemEmojiFilter {

    /**
     * Counts as emoji every code point from U+1F000 up, the 2600–27BF symbol and dingbat blocks,
     * and the variation selector, zero-width joiner and keycap marks that join emoji sequences, so
     * those leftover marks are removed too.
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3;
    }

    public static boolean containsEmoji(EditText editText) {
        String text = editText.getText().toString();
        // offsetByCodePoints steps over a surrogate pair as one character, so an emoji above
        // U+FFFF is tested whole.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            if (isEmoji(text.codePointAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every emoji from the box in place, keeping the rest of the text and its spans.
     * Returns true when something was deleted.
     */
    public static boolean filterEmoji(EditText editText) {
        Editable editable = editText.getText();
        boolean removed = false;
        for (int i = 0; i < editable.length(); ) {
            int codePoint = Character.codePointAt(editable, i);
            int length = Character.charCount(codePoint);
            // After a delete, i stays put because the next character has moved into place. In
            // "a😀b" the emoji at 1, two chars long, is deleted and 'b' is then read at 1.
            if (isEmoji(codePoint)) {
                editable.delete(i, i + length);
                removed = true;
            } else {
                i += length;
            }
        }
        return removed;
    }

    public static boolean filter(EditText editText) {
        return filterEmoji(editText);
    }
}
