/*
 * Builds a FrameLayout layer holding three state views (loading, retry, empty) and places it above
 * a content view once, in attachTo. After that, show picks one state and makes the layer visible,
 * and showContent hides the layer again. Every public method checks the layer first, so calls made
 * before attachTo do nothing. The retry and empty views share the constructor's listener unless
 * showRetryWithListener sets another on the retry view.
 */
package veltavo.tortatix.com.customview.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import veltavo.tortatix.com.customview.R;
import veltavo.tortatix.com.customview.util.ErrorCode;

/**
 * Lays a loading, retry or empty state over a screen's content view. attachTo puts a layer on top
 * of the content (beside it in a FrameLayout or RelativeLayout parent, otherwise in a FrameLayout
 * that takes the content's place); showContent takes the layer away. Tapping the retry or empty
 * state calls the listener given here (null: nothing happens).
 */
public class LoadingHelper {

    private final View.OnClickListener retryListener;
    private Context context;
    /**
     * Null until attachTo; the show methods test only this.
     */
    private FrameLayout layer;
    private View loadingView;
    private View retryView;
    private View emptyView;
    private TextView retryText;
    private TextView emptyText;
    private ImageView emptyImage;

    public LoadingHelper(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void attachTo(LayoutInflater inflater, View contentView) {
        context = contentView.getContext();
        layer = new FrameLayout(context);
        // Inflated with attachToRoot false so each view keeps the parameters its layout declares,
        // taken with the layer as parent, and is then added by hand.
        loadingView = inflater.inflate(R.layout.common_loading_layout, layer, false);
        retryView = inflater.inflate(R.layout.common_retry_layout, layer, false);
        emptyView = inflater.inflate(R.layout.common_empty_layout, layer, false);
        retryText = (TextView) retryView.findViewById(R.id.common_retry_tv);
        emptyText = (TextView) emptyView.findViewById(R.id.common_empty_textview);
        emptyImage = (ImageView) emptyView.findViewById(R.id.common_empty_img);
        layer.addView(loadingView);
        layer.addView(retryView);
        layer.addView(emptyView);
        // Hidden until a state is shown, so attaching alone leaves the screen as it was.
        layer.setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) contentView.getParent();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // With no parent, the content itself must be a ViewGroup. The layer becomes its last child
        // and is drawn over the other children.
        if (parent == null) {
            ((ViewGroup) contentView).addView(layer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (parent instanceof RelativeLayout) {
            // Added just after the content so it draws above it, and a copy of the content's rules
            // puts it in the same place. The cast holds because a RelativeLayout's children carry
            // RelativeLayout parameters.
            parent.addView(layer, parent.indexOfChild(contentView) + 1,
                    new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params));
        } else if (parent instanceof FrameLayout && !(parent instanceof ScrollView)) {
            // A ScrollView holds one child, so its content is wrapped below instead.
            parent.addView(layer, parent.indexOfChild(contentView) + 1,
                    new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params));
        } else {
            // The content keeps its index and parameters through the new FrameLayout, so the
            // parent lays out as before. It must be removed first, because a view can have only
            // one parent.
            int index = parent.indexOfChild(contentView);
            parent.removeViewAt(index);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
        }
    }

    public void init(LayoutInflater inflater, View contentView) {
        attachTo(inflater, contentView);
    }

    private void show(View state, boolean cover) {
        if (layer == null) {
            return;
        }
        // Exactly one of the three state views is made visible.
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        retryView.setVisibility(state == retryView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        // A covering layer hides the content and takes its touches; a loading state over the
        // content leaves it visible and usable.
        layer.setBackgroundColor(cover ? Color.WHITE : Color.TRANSPARENT);
        layer.setClickable(cover);
        layer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading state. With overContent the content stays visible beneath it (a reload
     * of a page already shown); otherwise the content is covered.
     */
    public void setLoading(boolean overContent) {
        // setLoading(true) gives a transparent layer that does not take taps; setLoading(false)
        // gives a white one that does.
        show(loadingView, !overContent);
    }

    public void showContent() {
        if (layer != null) {
            // Only the layer is hidden; the next show resets which state is visible.
            layer.setVisibility(View.GONE);
        }
    }

    public boolean isLoadingShowing() {
        // True only while the layer is up with loading as its state, so after showContent this is
        // false.
        return layer != null && layer.getVisibility() == View.VISIBLE
                && loadingView.getVisibility() == View.VISIBLE;
    }

    public boolean isRetryShowing() {
        return layer != null && layer.getVisibility() == View.VISIBLE
                && retryView.getVisibility() == View.VISIBLE;
    }

    public void showRetry(String message) {
        showRetryWithListener(message, retryListener);
    }

    /** The retry state, whose tap calls listener instead of the helper's own. */
    public void showRetryWithListener(String message, View.OnClickListener listener) {
        if (layer == null) {
            return;
        }
        retryText.setText(message);
        // This listener stays on the retry view until the next showRetry, which puts the helper's
        // own back.
        retryView.setOnClickListener(listener);
        show(retryView, true);
    }

    /** The retry state with the message ErrorCode gives for code (message itself otherwise). */
    public void showRetryWithCode(String message, int code) {
        // context is set by attachTo, so before it this call does nothing.
        if (context != null) {
            showRetry(ErrorCode.getErrorMessage(context, code, message));
        }
    }

    public void showError(Context context, int code) {
        // The context passed here only supplies the default message; the helper's own context goes
        // to ErrorCode.
        showRetryWithCode(context.getString(R.string.result_error_default_retry_tips), code);
    }

    /** The empty state: icon, message and, under it, what a tap does (action may be empty). */
    public void showEmptyWithIcon(String message, Drawable icon, String action) {
        if (layer == null) {
            return;
        }
        emptyImage.setImageDrawable(icon);
        // Example: message "No posts" with action "Tap to refresh" shows on two lines; an empty
        // action leaves the message alone.
        emptyText.setText(TextUtils.isEmpty(action) ? message : message + "\n" + action);
        // Tapping the empty state calls the same listener as retry.
        emptyView.setOnClickListener(retryListener);
        show(emptyView, true);
    }
}
