package com.tortatix.veltavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.ui.NetworkImageGetter;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's one image loader for list rows and HTML text, on the shared request queue. A row's
 * ImageView keeps its pending request as its tag, so a recycled row can cancel it.
 */
public class ImageWorkerManager {
    private static ImageWorkerManager instance;

    private final Context appContext;
    private final ImageLoader imageLoader;
    private final Map<TextView, NetworkImageGetter> htmlGetters = new WeakHashMap<TextView, NetworkImageGetter>();

    private ImageWorkerManager(Context context) {
        appContext = context.getApplicationContext();
        imageLoader = new ImageLoader(Downloader.getInstance(appContext).getRequestQueue());
    }

    public static synchronized ImageWorkerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageWorkerManager(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Shows the bitmap once it is there; one that had to be fetched fades in.
     */
    public static ImageLoader.ImageListener createTransitionListener(final ImageView imageView) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                if (container.getBitmap() != null) {
                    imageView.setImageBitmap(container.getBitmap());
                    if (!isImmediate) {
                        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                        fadeIn.setDuration(300);
                        imageView.startAnimation(fadeIn);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Cancels the request the view is still waiting for and, when asked, clears its image.
     */
    public void recycleImageView(ImageView imageView, boolean clearImage) {
        if (imageView.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) imageView.getTag()).cancelRequest();
        }
        if (clearImage) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Shows HTML in the view; its images are fetched and shown as they arrive.
     */
    public void setHtmlText(TextView textView, String html) {
        cancelHtmlImages(textView);
        NetworkImageGetter getter = new NetworkImageGetter(appContext, textView);
        htmlGetters.put(textView, getter);
        textView.setText(Html.fromHtml(html == null ? "" : html, getter, null));
    }

    public void cancelHtmlImages(TextView textView) {
        NetworkImageGetter getter = htmlGetters.remove(textView);
        if (getter != null) {
            getter.cancelRequest();
        }
    }

    /** The bitmap already loaded for the url, or null. */
    public Bitmap getBitmap(String url) {
        return imageLoader.getCachedBitmap(url);
    }
}
