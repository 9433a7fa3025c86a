/*
 * Stand-in for the maker's Volley fork (com.tortatix.volley.RequestQueue): runs requests on worker
 * threads over HttpURLConnection (which honours http.proxyHost/http.proxyPort) and delivers each
 * answer on the main thread. A cache-first request keeps its answer in a file under the cache key;
 * a cache-first request that asks no network is answered from that file alone.
 */
package com.tortatix.volley;

import android.os.Handler;
import android.os.Looper;

import com.tortatix.volley.plus.RequestPro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "request-queue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<RequestPro<?>> current = ConcurrentHashMap.newKeySet();
    private final File cacheDir;

    public RequestQueue(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public <T> RequestPro<T> add(final RequestPro<T> request) {
        current.add(request);
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = perform(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        current.remove(request);
                        if (!request.isCanceled()) {
                            request.deliver(response);
                        }
                    }
                });
            }
        });
        return request;
    }

    /** Cancels every request carrying this tag. */
    public void cancelAll(Object tag) {
        for (RequestPro<?> request : current) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> Response<T> perform(RequestPro<T> request) {
        File cached = new File(cacheDir, Integer.toHexString(request.a().hashCode()) + ".cache");
        if (request.isCacheFirst() && !request.isShouldRequestNet()) {
            request.setFromCache(true);
            try {
                return request.parse(new NetworkResponse(200, Files.readAllBytes(cached.toPath()),
                        new HashMap<String, String>()));
            } catch (IOException e) {
                return Response.a(new VolleyError("cache miss"));
            }
        }
        try {
            NetworkResponse answer = fetch(request);
            if (answer.a < 200 || answer.a > 299) {
                return Response.a(new VolleyError("HTTP " + answer.a));
            }
            if (request.isCacheFirst() && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                try (OutputStream out = new FileOutputStream(cached)) {
                    out.write(answer.b);
                }
            }
            return request.parse(answer);
        } catch (IOException e) {
            return Response.a(new VolleyError(e));
        } catch (AuthFailureError e) {
            return Response.a(e);
        }
    }

    private static NetworkResponse fetch(RequestPro<?> request) throws IOException, AuthFailureError {
        Map<String, String> form = new HashMap<String, String>(request.q());
        form.putAll(request.d());
        String body = request.a(form, request.r());
        String url = request.i();
        if (request.getMethod() != RequestPro.POST && !body.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setUseCaches(false);
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        if (request.getMethod() == RequestPro.POST) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + request.r());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(request.r()));
            }
        }
        try {
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            return new NetworkResponse(status, in == null ? new byte[0] : readAll(in), headers);
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
