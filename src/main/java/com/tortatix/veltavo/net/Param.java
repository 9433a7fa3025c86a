/*
 * Request parameters and their signature. Builder keeps name-to-Param entries in put order, and
 * toMap turns them into form fields in that order. build joins only the signed entries, re-sorted
 * with MapKeyComparator, adds an optional token and hashes the text with Cipher.hash.
 */
package com.tortatix.veltavo.net;

import com.tortatix.veltavo.jni.MapKeyComparator;
import com.tortatix.veltavo.util.Cipher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** One request parameter; a signed one goes into the request's signature. */
public class Param {
    private final String value;
    private final boolean signed;

    public Param(String value, boolean signed) {
        this.value = value;
        this.signed = signed;
    }

    public String getValue() {
        return value;
    }

    public boolean isSigned() {
        return signed;
    }

    /** A request's parameters, in the order they were put. */
    public static class Builder {
        private final Map<String, Param> params = new LinkedHashMap<String, Param>();

        public Builder put(String name, Param param) {
            // Putting a name again replaces its Param but keeps the name's first position.
            params.put(name, param);
            return this;
        }

        /** The signature: the hex SHA-1 digest of the signed parameters sorted by name (version 1). */
        public String build(int version) {
            return build(version, null);
        }

        /** The signature with the user's token joined to it. */
        public String build(int version, String token) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Param> e : sorted().entrySet()) {
                if (e.getValue().isSigned()) {
                    // Each signed pair ends with '&'. If the sort puts signed a=1 before b=2 and
                    // the token is t, the text is "a=1&b=2&token=t". Without a token the text ends
                    // in '&'.
                    text.append(e.getKey()).append('=').append(e.getValue().getValue()).append('&');
                }
            }
            if (token != null) {
                text.append("token=").append(token);
            }
            return Cipher.hash(text.toString());
        }

        private Map<String, Param> sorted() {
            // Sorting a copy leaves the put order that toMap relies on unchanged.
            Map<String, Param> sorted = new TreeMap<String, Param>(new MapKeyComparator());
            sorted.putAll(params);
            return sorted;
        }

        /** The parameters as form fields. */
        public Map<String, String> toMap() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (Map.Entry<String, Param> e : params.entrySet()) {
                // A null value is sent as an empty string.
                map.put(e.getKey(), e.getValue().getValue() == null ? "" : e.getValue().getValue());
            }
            return map;
        }
    }
}
