/*
 * Stand-in for the maker's Volley fork (com.tortatix.volley.plus.RequestPro, not published): a
 * request with form parameters, the fork's cache flags and a tag, under the fork's method names
 * (a(NetworkResponse) parses, a(VolleyError) maps an error, a() is the cache key, c() asks for the
 * server time, d() gives extra form fields, i() the url, q() the params, r() the encoding).
 * RequestQueue runs it; the listeners are called on the main thread.
 */
package com.tortatix.volley.plus;

import com.tortatix.volley.AuthFailureError;
import com.tortatix.volley.NetworkResponse;
import com.tortatix.volley.ParseError;
import com.tortatix.volley.Response;
import com.tortatix.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestPro<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;
    private boolean cacheFirst;
    private boolean firstPage;
    private boolean shouldRequestNet;
    private boolean fromCache;
    private volatile boolean canceled;
    private Object tag;

    public RequestPro(int method, String url, Map<String, String> params, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Parses the raw answer (on a worker thread). */
    protected abstract Response<T> a(NetworkResponse response);

    /** Maps a network error before it is delivered. */
    protected VolleyError a(VolleyError error) {
        return error;
    }

    /** The cache key. */
    public String a() {
        return i();
    }

    /** Whether the server time is wanted. */
    public boolean c() {
        return false;
    }

    /** Extra fields sent with the form. */
    public Map<String, String> d() {
        return new HashMap<String, String>();
    }

    public String i() {
        return url;
    }

    public Map<String, String> q() {
        return params == null ? new HashMap<String, String>() : params;
    }

    public String r() {
        return "UTF-8";
    }

    /** The parameters as an url-encoded form. */
    public String a(Map<String, String> params, String encoding) throws AuthFailureError {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError(e.getMessage());
        }
        return form.toString();
    }

    /** Request headers. */
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    public int getMethod() {
        return method;
    }

    public void setCacheFirst(boolean cacheFirst) {
        this.cacheFirst = cacheFirst;
    }

    public boolean isCacheFirst() {
        return cacheFirst;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setShouldRequestNet(boolean shouldRequestNet) {
        this.shouldRequestNet = shouldRequestNet;
    }

    public boolean isShouldRequestNet() {
        return shouldRequestNet;
    }

    /** Whether the answer came from the cache (a cache-first request that asks no network). */
    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Parses an answer; a parser that throws gives a ParseError. */
    public final Response<T> parse(NetworkResponse response) {
        try {
            return a(response);
        } catch (RuntimeException e) {
            return Response.a(new ParseError(e));
        }
    }

    public final void deliver(Response<T> response) {
        if (response.isSuccess()) {
            if (listener != null) {
                listener.onResponse(response.result);
            }
        } else if (errorListener != null) {
            errorListener.onErrorResponse(a(response.error));
        }
    }
}
