/* Stand-in for the maker's Volley fork (com.tortatix.volley): what a response keeps for the cache. */
package com.tortatix.volley;

import java.util.Map;

public class Cache {
    public static class Entry {
        public byte[] data;
        public long serverDate;
        public Map<String, String> responseHeaders;
    }
}
