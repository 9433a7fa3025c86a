/*
 * Describes one outgoing HTTP call as a mutable value: create builds it and picks a proxy from the
 * current network, setters fill in parameters, headers and referer, and the sender reads
 * everything back through getters. Parameters stay a map until getParamString renders them.
 */
package com.syvetro.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request for HttpConnection: URL, method (0 GET, 1 POST, 2 PUT, 3 DELETE), form parameters,
 * headers, timeouts and the proxy to go through.
 */
public class HttpRequest {

    /**
     * Both timeouts are the same for every request; their getters always return these constants.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private final String url;
    private final short method;
    /**
     * Stays null until setParams is called; getParamString then yields an empty string.
     */
    private Map<String, String> params;
    /**
     * Calling addHeader with a name already present replaces that name's value.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private String referer;
    /**
     * Stays null, meaning no proxy, unless create found one on a mobile network.
     */
    private Proxy proxy;

    private HttpRequest(String url, short method) {
        this.url = url;
        this.method = method;
    }

    /**
     * On a mobile network the system proxy (the carrier's gateway), if any, is used, as
     * AndroidHttpClient.configureProxy does.
     */
    public static HttpRequest create(Context context, String url, short method) {
        HttpRequest request = new HttpRequest(url, method);
        NetworkUtil network = NetworkUtil.getInstance(context);
        // Only a mobile network (type 0) uses the system proxy; Wi-Fi and no network (-1) go
        // direct.
        if (network.getNetworkType() == 0) {
            InetSocketAddress address = network.getProxyAddress();
            if (address != null) {
                request.proxy = new Proxy(Proxy.Type.HTTP, address);
            }
        }
        return request;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The parameters form-encoded in UTF-8: "a=x+y&b=1". */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Pairs come out in the map's iteration order, so {q="a b", n=1} can give
                // "q=a+b&n=1", with the space encoded as +.
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value becomes empty, so a null value yields "k=".
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not
            // reached.
            return s;
        }
    }

    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getReferer() {
        return referer;
    }

    public Proxy getProxy() {
        return proxy;
    }
}
