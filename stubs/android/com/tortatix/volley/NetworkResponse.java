/*
 * Stand-in for the maker's Volley fork (com.tortatix.volley): a raw HTTP answer, under the fork's
 * field names (a = status code, b = body, c = headers).
 */
package com.tortatix.volley;

import java.util.Map;

public class NetworkResponse {
    public final int a;
    public final byte[] b;
    public final Map<String, String> c;

    public NetworkResponse(int status, byte[] body, Map<String, String> headers) {
        a = status;
        b = body;
        c = headers;
    }
}
