/*
 * Walks both strings together. A pair of non-digits compares by char code. A pair of digit runs
 * compares by value through string length and text, never by parsing, so runs of any length cannot
 * overflow.
 */
package com.tortatix.veltavo.jni;

import java.util.Comparator;

/** Orders strings as people read them: runs of digits compare by their number ("a2" before "a10"). */
public class NaturalOrderComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char x = a.charAt(i);
            char y = b.charAt(j);
            if (Character.isDigit(x) && Character.isDigit(y)) {
                int si = i;
                int sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                // The regex strips leading zeros but keeps one digit: "007" becomes "7" and "000"
                // becomes "0". Runs of equal value, such as "01" and "1", then compare as equal.
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                // A longer stripped run is the larger number: "10" against "9" gives 2 - 1 = 1.
                int diff = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
                if (diff != 0) {
                    return diff;
                }
            } else {
                if (x != y) {
                    return x - y;
                }
                i++;
                j++;
            }
        }
        // When one string runs out, the one with more left sorts later: "a1" against "a1b" gives 0
        // - 1 = -1.
        return (a.length() - i) - (b.length() - j);
    }
}
