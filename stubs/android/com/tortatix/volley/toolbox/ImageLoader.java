/*
 * Stand-in for the maker's Volley fork (com.tortatix.volley.toolbox.ImageLoader): fetches images
 * through a RequestQueue, keeps decoded bitmaps in a memory cache and calls the listener on the
 * main thread: at once (with the cached bitmap, or none), then with the fetched bitmap. The fork's
 * callers use both the readable names and the obfuscated ones (a = get; ImageContainer c = bitmap,
 * d = url, b = cancel; ImageListener a = onResponse/onErrorResponse).
 */
package com.tortatix.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.tortatix.volley.NetworkResponse;
import com.tortatix.volley.ParseError;
import com.tortatix.volley.RequestQueue;
import com.tortatix.volley.Response;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.plus.RequestPro;

public class ImageLoader {
    public interface ImageListener {
        default void onResponse(ImageContainer container, boolean isImmediate) {
            a(container, isImmediate);
        }

        default void onErrorResponse(VolleyError error) {
            a(error);
        }

        default void a(ImageContainer container, boolean isImmediate) {
        }

        default void a(VolleyError error) {
        }
    }

    public class ImageContainer {
        private Bitmap bitmap;
        private final String url;
        private RequestPro<Bitmap> request;

        ImageContainer(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Bitmap c() {
            return bitmap;
        }

        public String getRequestUrl() {
            return url;
        }

        public String d() {
            return url;
        }

        public void cancelRequest() {
            if (request != null) {
                request.cancel();
            }
        }

        public void b() {
            cancelRequest();
        }

        /** Lets go of the bitmap. */
        public void a() {
            bitmap = null;
        }
    }

    private final RequestQueue queue;
    /**
     * The loader keeps its own 8 MiB bitmap cache, while Volley's ImageLoader uses an ImageCache
     * handed in by its caller.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public ImageLoader(RequestQueue queue) {
        this.queue = queue;
    }

    /** The bitmap already in memory for this url, or null. */
    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    public ImageContainer a(String url, ImageListener listener) {
        return get(url, listener);
    }

    public ImageContainer get(final String url, final ImageListener listener) {
        final ImageContainer container = new ImageContainer(getCachedBitmap(url), url);
        listener.onResponse(container, true);
        if (container.bitmap != null) {
            return container;
        }
        if (url == null || url.isEmpty()) {
            listener.onErrorResponse(new VolleyError("no url"));
            return container;
        }
        // Each call sends its own request, even for a url already being fetched, whereas Volley's
        // ImageLoader joins such calls onto one request.
        container.request = queue.add(new RequestPro<Bitmap>(RequestPro.GET, url, null,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        cache.put(url, bitmap);
                        container.bitmap = bitmap;
                        listener.onResponse(container, false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Response<Bitmap> a(NetworkResponse response) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.b, 0, response.b.length);
                return bitmap == null ? Response.<Bitmap>a(new ParseError(new IllegalArgumentException(url)))
                        : Response.a(bitmap, null);
            }
        });
        return container;
    }
}
