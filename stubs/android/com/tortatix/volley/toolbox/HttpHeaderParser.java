/* Stand-in for the maker's Volley fork (com.tortatix.volley.toolbox): reads dates and cache data from headers. */
package com.tortatix.volley.toolbox;

import com.tortatix.volley.Cache;
import com.tortatix.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class HttpHeaderParser {
    /** An RFC 1123 date (as in the Date header) in epoch milliseconds, 0 if it can't be read. */
    public static long a(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The cache entry of a response: its body, headers and server date. */
    public static Cache.Entry a(NetworkResponse response) {
        // Only the body, headers and server date are set; Volley's parseCacheHeaders also sets
        // ttl, softTtl and etag from Cache-Control, Expires and ETag.
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.b;
        entry.responseHeaders = response.c;
        String date = response.c == null ? null : response.c.get("Date");
        entry.serverDate = date == null ? 0 : a(date);
        return entry;
    }
}
