/*
 * Singleton that turns a Param.Builder into a queued request. executePostRequest builds a Request
 * from the form fields, the optional custom headers and the cache flags, then adds it to
 * Downloader's queue. Both the response callback and the error callback go through deliver, which
 * calls onSuccess for code 0 and onFailure otherwise.
 */
package com.tortatix.veltavo.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Request;
import com.tortatix.volley.Response;
import com.tortatix.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/** Sends the requests of net/api through the request queue and hands each answer to its listener. */
public class RequestManager {
    /** Told once per request, on the main thread. */
    public interface ResponseListener<T> {
        /** The server answered with code 0. */
        void onSuccess(ResultBean<T> result, String url, boolean fromCache, boolean isCached);

        /** Any other code, or no answer (code -3). */
        void onFailure(ResultBean<T> result);
    }

    private static RequestManager instance;

    private final Context context;

    private RequestManager(Context context) {
        // Keeping only the application context means the singleton holds no activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling this first cannot create two instances. The context
     * passed on later calls is ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void executePostRequest(final String url, int method, Param.Builder params, String cacheKey,
                                   TypeToken token, final ResponseListener listener,
                                   final HashMap<String, String> headers, boolean cacheFirst,
                                   boolean firstPage, boolean shouldRequestNet) {
        Request<ResultBean> request = new Request<ResultBean>(method, url, params.toMap(),
                new Response.Listener<ResultBean>() {
                    @Override
                    public void onResponse(ResultBean result) {
                        deliver(listener, result, url);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        deliver(listener, null, url);
                    }
                }, token) {
            @Override
            public Map<String, String> getHeaders() {
                // A null map falls back to the request's default headers.
                return headers == null ? super.getHeaders() : headers;
            }
        };
        request.setCacheFirst(cacheFirst);
        request.setFirstPage(firstPage);
        request.setShouldRequestNet(shouldRequestNet);
        Downloader.getInstance(context).addToRequestQueue(request);
    }

    /**
     * On this path fromCache and isCached are always false.
     */
    @SuppressWarnings("unchecked")
    private static void deliver(ResponseListener listener, ResultBean result, String url) {
        if (result != null && result.getCode() == 0) {
            listener.onSuccess(result, url, false, false);
        } else {
            // An error response carries no result, so a ResultBean with code -3 is built to give
            // onFailure something to read.
            if (result == null) {
                result = new ResultBean();
                result.setCode(-3);
            }
            listener.onFailure(result);
        }
    }
}
