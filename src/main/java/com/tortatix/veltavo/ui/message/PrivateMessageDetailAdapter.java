/*
 * Turns a conversation's SubMessages into chat rows. Each row compares the logged-in user's uid
 * with the message's uid as strings, drawing the user's own messages with the right-hand avatar
 * and text and the partner's with the left-hand ones. The activity either swaps in a whole list
 * through updateMessages or changes the shared list and calls notifyDataSetChanged. Recycled rows
 * have their pending HTML image loads and avatars released before they are filled again. Tapping
 * an avatar opens a profile: the left one for the partner, the right one for the current user.
 */
package com.tortatix.veltavo.ui.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.message.bean.SubMessages;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.ActionImageSpanUtil;
import com.tortatix.veltavo.util.HttpURLSpanUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader;

public class PrivateMessageDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private SubMessages subMessages;
    /**
     * Conversation partner, whose profile opens when the left avatar is tapped.
     */
    private User user;

    public PrivateMessageDetailAdapter(Activity activity, SubMessages subMessages, User user) {
        this.activity = activity;
        this.subMessages = subMessages;
        this.user = user;
    }

    /**
     * Null URLs and URLs containing noavatar go straight to the fallback. Otherwise a placeholder
     * shows until the image loader answers, and the request handle is stored as the view's tag.
     */
    private void loadAvatar(String url, final AvatarImageView avatarView) {
        avatarView.setBackgroundColor(activity.getResources().getColor(R.color.avatar_bg_color));
        if (url != null && !url.contains("noavatar")) {
            avatarView.showPlaceholder();
            Object tag = ImageWorkerManager.getInstance(activity).getImageLoader()
                    .get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    avatarView.showFallback();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response,
                                       boolean immediate) {
                    // A null bitmap leaves the placeholder in place.
                    if (response.getBitmap() != null) {
                        // The request URL is passed only for responses that arrive later; an
                        // immediate cache answer passes null.
                        avatarView.setImage(response.getBitmap(),
                                immediate ? null : response.getRequestUrl());
                    }
                }
            });
            avatarView.setTag(tag);
        } else {
            avatarView.showFallback();
        }
    }

    public void updateMessages(SubMessages subMessages) {
        this.subMessages = subMessages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows while no list has been given, such as before the activity's first page loads.
        return subMessages != null && subMessages.getSubMessageList() != null
                ? subMessages.getSubMessageList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return subMessages.getSubMessageList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; the activity indexes the message list directly instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.private_message_list_item, null);
            holder = new Holder();
            ViewMappingUtil.mapViews(holder, convertView);
            convertView.setTag(holder);
            // Click listeners are attached once per inflated row and stay with it through
            // recycling.
            holder.leftAvatar.setOnClickListener(this);
            holder.rightAvatar.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
            // A reused row may still have loads running for its previous message, so they are
            // cancelled before the new content is set.
            ImageWorkerManager.getInstance(activity).cancelHtmlImages(holder.leftText);
            ImageWorkerManager.getInstance(activity).cancelHtmlImages(holder.rightText);
            ImageWorkerManager.getInstance(activity).recycleImageView(holder.leftAvatar, true);
            ImageWorkerManager.getInstance(activity).recycleImageView(holder.rightAvatar, true);
        }
        boolean isRight = UserManager.getInstance(activity).getUser().getUid()
                .equals(String.valueOf(subMessages.getSubMessageList().get(position).getUid()));
        // The unused side is INVISIBLE for avatars, keeping its space, but GONE for text.
        holder.leftAvatar.setVisibility(isRight ? View.INVISIBLE : View.VISIBLE);
        holder.rightAvatar.setVisibility(isRight ? View.VISIBLE : View.INVISIBLE);
        holder.leftText.setVisibility(isRight ? View.GONE : View.VISIBLE);
        holder.rightText.setVisibility(isRight ? View.VISIBLE : View.GONE);

        // Id 0 marks a message added locally after sending; its text goes through emotion
        // replacement instead of HTML.
        if (subMessages.getSubMessageList().get(position).getSubMessageId() == 0) {
            holder.rightText.setText(ActionImageSpanUtil.replaceEmotionsWithSize(activity,
                    subMessages.getSubMessageList().get(position).getContent(), 45, 3));
        } else {
            ImageWorkerManager.getInstance(activity).setHtmlText(isRight ? holder.rightText : holder.leftText,
                    subMessages.getSubMessageList().get(position).getContent());
        }
        // Links are added to whatever text the visible side now holds.
        if (isRight) {
            holder.rightText.setText(HttpURLSpanUtil.linkifyUrls(activity, holder.rightText.getText()));
        } else {
            holder.leftText.setText(HttpURLSpanUtil.linkifyUrls(activity, holder.leftText.getText()));
        }
        // Both avatars are loaded on every row, the partner's from toAvatarUrl and the user's from
        // avatarUrl, whichever one is visible.
        loadAvatar(subMessages.getToAvatarUrl(), holder.leftAvatar);
        loadAvatar(subMessages.getAvatarUrl(), holder.rightAvatar);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        User targetUser;
        if (v.getId() == R.id.left_avatar) {
            targetUser = user;
        } else {
            targetUser = UserManager.getInstance(activity).getUser();
        }
        activity.startActivity(UserProfileActivity.newIntent(activity, targetUser));
    }

    /**
     * Row views, bound by id through ViewMappingUtil and kept as the row's tag.
     */
    class Holder {

        @ViewMapping(R.id.left_avatar)
        public AvatarImageView leftAvatar;
        @ViewMapping(R.id.right_avatar)
        public AvatarImageView rightAvatar;
        @ViewMapping(R.id.left_text)
        public TextView leftText;
        @ViewMapping(R.id.right_text)
        public TextView rightText;
    }
}
