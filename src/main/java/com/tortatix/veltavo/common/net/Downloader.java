/*
 * Holds the app's single request queue and turns API calls into Requests. The three create methods
 * all end in createListSignedRequest, which copies the params, adds the common fields, may add a
 * sign, and routes success and failure alike to deliver. The Request they return runs only once it
 * is passed to addToRequestQueue. uploadForumImage bypasses the queue with a blocking multipart
 * POST and parses the JSON itself.
 */
package com.tortatix.veltavo.common.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.jni.MapKeyComparator;
import com.tortatix.veltavo.ui.NetRequestCallBack;
import com.tortatix.veltavo.ui.forum.bean.PicResponseBean;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.Cipher;
import com.tortatix.volley.RequestQueue;
import com.tortatix.volley.Response;
import com.tortatix.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the requests of the NetRequestWarpper path (one Parsing, a form, a Gson TypeToken) and
 * runs them on the app's request queue. Each answer goes back to the OnNetResponseListener as a
 * parsed object, or as null when there is none; a request answered from the cache says so.
 */
public class Downloader {
    private static Downloader instance;

    private final Context context;
    private final RequestQueue requestQueue;

    private Downloader(Context context) {
        this.context = context.getApplicationContext();
        // The queue is given a folder named requests under the app's cache directory.
        requestQueue = new RequestQueue(new File(this.context.getCacheDir(), "requests"));
    }

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void addToRequestQueue(Request request) {
        requestQueue.add(request);
    }

    /** The user's access_uid and access_token when logged in, the app id, the os and the time. */
    public void addCommonParams(Map<String, String> params) {
        // When logged out, no access fields are added and the call goes out anonymous.
        if (UserManager.getInstance(context).isLoggedIn()) {
            User user = UserManager.getInstance(context).getUser();
            params.put("access_uid", user.getUid());
            params.put("access_token", user.getToken());
        }
        params.put("app_id", "1001");
        params.put("os", "android");
        // The value is in seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
        // Because t is in the form before signing, the sign changes every second.
        params.put("t", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public Request createRequest(Parsing parsing, Map<String, String> params, TypeToken token,
                                 OnNetResponseListener listener, int timeout, boolean signed, boolean firstPage,
                                 NetRequestCallBack callBack, Object ext) {
        // Keeps the caller's signed choice and signs every parameter, since no filter is given.
        return createListSignedRequest(parsing, params, token, listener, timeout, signed, firstPage, callBack, ext, null);
    }

    public Request createUnsignedRequest(Parsing parsing, Map<String, String> params, TypeToken token,
                                         OnNetResponseListener listener, int timeout, boolean signed, boolean firstPage,
                                         NetRequestCallBack callBack, Object ext) {
        // Ignores its signed argument and never adds a sign.
        return createListSignedRequest(parsing, params, token, listener, timeout, false, firstPage, callBack, ext, null);
    }

    /** A request whose signature leaves out the parameters named in filter. */
    public Request createListSignedRequest(final Parsing parsing, Map<String, String> params, TypeToken token,
                                           final OnNetResponseListener listener, int timeout, boolean signed,
                                           boolean firstPage, final NetRequestCallBack callBack, final Object ext,
                                           List<String> filter) {
        // The map is copied so the common fields and the sign never leak into the caller's map.
        Map<String, String> form = new HashMap<String, String>(params);
        // Every request says who asks (the forum's favourites, sign-in and posting need it).
        addCommonParams(form);
        // Signing after addCommonParams covers the login and time fields; sign is put in
        // afterwards, so it is not part of its own input.
        if (signed) {
            form.put("sign", sign(form, filter));
        }
        // The listeners need the Request they belong to before it exists. A final one-element
        // array lets them read it once it is assigned, and that happens before the caller can
        // queue it.
        final Request[] request = new Request[1];
        request[0] = new Request<Object>(1, UrlCenter.getUrl(parsing), form, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object result) {
                deliver(parsing, request[0], result, listener, callBack, ext);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure hands on null, the same as an answer with nothing parsed.
                deliver(parsing, request[0], null, listener, callBack, ext);
            }
        }, token);
        // Stored on the request so deliver can read it back.
        request[0].setFirstPage(firstPage);
        return request[0];
    }

    /**
     * The id handed on is the server time in milliseconds (the device clock when the server's is
     * not read); the last flag tells that the answer came from the cache and the net should follow.
     */
    private static void deliver(Parsing parsing, Request request, Object result, OnNetResponseListener listener,
                                NetRequestCallBack callBack, Object ext) {
        long time = request.getServerTime() != 0 ? request.getServerTime() : System.currentTimeMillis();
        // isFromCache fills two argument slots, and the fourth argument is always false here.
        listener.onObjectResponse(parsing, result, String.valueOf(time), false, request.isFromCache(),
                request.isFirstPage(), request.isFromCache(), callBack, ext);
    }

    private static String sign(Map<String, String> params, List<String> filter) {
        StringBuilder text = new StringBuilder();
        // A TreeMap makes the signed text independent of HashMap order; keys the comparator calls
        // equal collapse to one entry.
        Map<String, String> sorted = new TreeMap<String, String>(new MapKeyComparator());
        sorted.putAll(params);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            // With filter null, every entry is included; each pair ends in '&', so x=1 and y=2
            // give "x=1&y=2&".
            if (filter == null || !filter.contains(e.getKey())) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return Cipher.hash(text.toString());
    }

    /**
     * Uploads a picture for a post in the forum fid (a multipart form, with the common params),
     * on the caller's thread. Null when there is no answer.
     */
    public ResultBean<PicResponseBean> uploadForumImage(String fid, String path) {
        // This form gets no sign field, unlike signed queue requests.
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);
        params.put("fid", fid);
        String boundary = "----veltavo" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(UrlCenter.getUrl(Parsing.FORUM_UPLOAD_ATTACH)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Closing the output in try-with-resources finishes the body before the response is
            // read.
            try (OutputStream out = conn.getOutputStream()) {
                StringBuilder head = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text field becomes its own part: a boundary line, a Content-Disposition
                    // line with the name, a blank line, then the value.
                    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                }
                // The file part comes last, under the field name file, and is labelled with only
                // the path's last segment.
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(new File(path).getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The part headers go out as UTF-8 bytes; the file's bytes follow unchanged.
                out.write(head.toString().getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(path)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                // The closing delimiter, the boundary followed by --, ends the multipart body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            // getInputStream throws IOException for an error status such as 404 or 500, which ends
            // in the null return.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    json.write(buf, 0, n);
                }
                // The anonymous TypeToken subclass keeps the full generic type for Gson.
                return GsonUtil.fromJsonToken(json.toString("UTF-8"), new TypeToken<ResultBean<PicResponseBean>>() {
                });
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            // A missing file, a network failure and unparsable JSON all return the same null.
            return null;
        }
    }
}
