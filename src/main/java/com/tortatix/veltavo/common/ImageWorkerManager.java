/*
 * One instance wraps an ImageLoader over Downloader's request queue. Callers bind images to
 * ImageViews with createTransitionListener, and html into TextViews with setHtmlText. Before a row
 * is reused, recycleImageView or cancelHtmlImages stops whatever its tag is still loading.
 */
package com.tortatix.veltavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.ui.NetworkImageGetter;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;

/**
 * The image loader the lists share (over the app's request queue). A view keeps its pending image
 * request in its tag (an ImageContainer, or the NetworkImageGetter of an html text), so a reused
 * row can drop it.
 */
public class ImageWorkerManager {
    private static ImageWorkerManager instance;

    private final Context context;
    private final ImageLoader imageLoader;

    private ImageWorkerManager(Context context) {
        this.context = context.getApplicationContext();
        // Images go through the same queue as Downloader's API calls.
        imageLoader = new ImageLoader(Downloader.getInstance(this.context).getRequestQueue());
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

    /** The bitmap already loaded for this url, or null. */
    public Bitmap getBitmap(String url) {
        return imageLoader.getCachedBitmap(url);
    }

    /** Cancels the view's pending image and, if asked, clears the image it shows. */
    public void recycleImageView(ImageView view, boolean clear) {
        // Any other tag is left untouched, so only a stored ImageContainer is cancelled.
        if (view.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) view.getTag()).cancelRequest();
        }
        if (clear) {
            // Clearing stops a reused row from showing the previous item's picture while the new
            // one loads.
            view.setImageDrawable(null);
        }
    }

    /** Shows html whose images load over the net. */
    public void setHtmlText(TextView view, String html) {
        NetworkImageGetter getter = new NetworkImageGetter(context, view);
        // The tag is overwritten without cancelling an earlier getter, so call cancelHtmlImages
        // first when reusing the view.
        view.setTag(getter);
        // Null html is shown as empty text.
        view.setText(Html.fromHtml(html == null ? "" : html, getter, null));
    }

    public void cancelHtmlImages(TextView view) {
        if (view.getTag() instanceof NetworkImageGetter) {
            ((NetworkImageGetter) view.getTag()).cancelRequest();
        }
    }

    /** Sets the image on the view; one that arrives later fades in. */
    public static ImageLoader.ImageListener createTransitionListener(final ImageView view) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                // Without a bitmap, the view keeps whatever it already shows.
                if (container.getBitmap() == null) {
                    return;
                }
                Drawable image = new BitmapDrawable(view.getResources(), container.getBitmap());
                // An immediate answer is set at once, so cached images do not fade in on every
                // rebind.
                if (isImmediate) {
                    view.setImageDrawable(image);
                } else {
                    // Fades from a transparent layer to the image over 200 milliseconds.
                    TransitionDrawable fade = new TransitionDrawable(new Drawable[]{new ColorDrawable(0), image});
                    view.setImageDrawable(fade);
                    fade.startTransition(200);
                }
            }

            // Errors leave the view unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }
}
