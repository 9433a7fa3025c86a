/*
 * Shows images from a list of URL strings, loading each one with Glide into a row's ImageView.
 * Each bind first clears the Glide target left on a recycled view. It then starts a load whose
 * target sizes the ImageView to half the usable screen width, keeps the picture's aspect ratio and
 * sets the picture as the view's background. The active target is stored on the ImageView under
 * the image_view id key so the next bind can clear it, while a request listener only logs
 * outcomes.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.AndroidUtils;
import com.tortatix.veltavo.util.LogUtils;

import java.util.List;

public class GameImageAdapter extends BaseAdapter {

    /**
     * The Activity scopes the Glide requests and also supplies the screen width.
     */
    Activity activity;
    private List<String> urls;

    public GameImageAdapter(Activity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls == null ? null : urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final GameImageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.game_list_item_image, null, false);
            holder = new GameImageViewHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            view.setTag(holder);
        } else {
            holder = (GameImageViewHolder) view.getTag();
        }
        final String url = urls.get(position);
        // A keyed tag is used, so the ImageView's plain tag stays free.
        Object previous = holder.imageView.getTag(R.id.image_view);
        if (previous instanceof Target) {
            // Clearing the old target stops an earlier, slower load from resizing and filling a
            // view that now shows another URL.
            Glide.clear((Target<?>) previous);
        }
        SimpleTarget<GlideDrawable> target = Glide.with(activity).load(url).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                LogUtils.error("GameImageAdapter", "Glide- onException---------->" + e.getMessage());
                // Returning false lets Glide go on to notify the target, so a failure is only
                // logged here.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable,
                                           String model,
                                           Target<GlideDrawable> target,
                                           boolean isFromMemoryCache,
                                           boolean isFirstResource) {
                LogUtils.error("GameImageAdapter", "Glide----onResourceReady------->");
                // Returning false here likewise lets the target below receive the drawable.
                return false;
            }
        }).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                GlideDrawable glide = resource;
                // The drawable's own size serves bitmaps and animated pictures alike.
                int width = glide.getIntrinsicWidth();
                int height = glide.getIntrinsicHeight();

                int screenWidth = AndroidUtils.getScreenWidth(activity);
                // Example: a 1080-wide screen gives 1068, so the cell is 534 wide. A 400x300
                // picture then gets (534*300)/400 = 400.5, cut to 400 by integer division.
                int guidelineWidth = screenWidth - 12;
                // Multiplying before dividing by width keeps precision; a drawable reporting zero
                // width makes this division throw ArithmeticException.
                int guidelineHeiHht = (guidelineWidth / 2 * height) / width;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        guidelineWidth / 2, guidelineHeiHht);
                holder.imageView.setLayoutParams(params);
                // Set as the background, the picture stretches to the computed bounds instead of
                // following the view's scale type.
                holder.imageView.setBackgroundDrawable(glide);
            }
        });
        // Saved so that the next bind of this view clears this request first.
        holder.imageView.setTag(R.id.image_view, target);
        return view;
    }
}
