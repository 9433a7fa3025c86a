/*
 * Binds the list inside a Friends object to rows showing avatar, name and group. Each row keeps
 * its views in a Holder stored as the view's tag, so recycled rows skip inflation and view lookup.
 * Avatars are fetched through the shared image loader, and loadAvatar switches between the
 * placeholder, fallback and loaded states.
 */
package com.tortatix.veltavo.ui.user.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;

public class MyFriendsAdapter extends BaseAdapter {
    private Context context;
    private Friends friends;

    public MyFriendsAdapter(Context context, Friends friends) {
        this.context = context;
        this.friends = friends;
    }

    private void loadAvatar(String url, final AvatarImageView view) {
        // A null URL or one containing noavatar shows the fallback image without sending any
        // request.
        if (url == null || url.contains("noavatar")) {
            view.showFallback();
        } else {
            view.showPlaceholder();
            view.setTag(ImageWorkerManager.getInstance(context).getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    view.showFallback();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    if (container.getBitmap() != null) {
                        // When the bitmap is served immediately (isImmediate), null is passed in
                        // place of the request URL.
                        view.setImage(container.getBitmap(), isImmediate ? null : container.getRequestUrl());
                    }
                }
            }));
        }
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before the first page has loaded, when friends is still null.
        return friends == null || friends.getFriends() == null ? 0 : friends.getFriends().size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes friends is loaded and position is in range, which holds for positions below
        // getCount.
        return friends.getFriends().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A new row is inflated only when the list has no recycled view to hand back.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_friend, null);
            holder = new Holder();
            ViewMappingUtil.mapViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Clears the recycled row's image before the new avatar loads into the same view.
            ImageWorkerManager.getInstance(context).recycleImageView(holder.avatarView, true);
        }
        loadAvatar(friends.getFriends().get(position).getAvatar(), holder.avatarView);
        holder.nameView.setText(friends.getFriends().get(position).getName());
        holder.groupView.setText(friends.getFriends().get(position).getGroup());
        return convertView;
    }

    class Holder {
        @ViewMapping(value = R.id.avatarView)
        public AvatarImageView avatarView;
        @ViewMapping(value = R.id.model)
        public TextView groupView;
        @ViewMapping(value = R.id.nickname)
        public TextView nameView;
    }
}
