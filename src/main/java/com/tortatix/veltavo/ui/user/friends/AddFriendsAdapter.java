/*
 * Binds each pending friend request to a row that shows avatar, name and group, with agree and
 * refuse buttons. Rows reuse their inflated views through a Holder kept in the view tag. Both
 * buttons share one listener that reads the row position from the button tag and passes it to the
 * activity's respondToRequest, and the activity swaps in new data through updateFriends after each
 * load or answer.
 */
package com.tortatix.veltavo.ui.user.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.volley.VolleyError;
import com.tortatix.volley.toolbox.ImageLoader.ImageContainer;
import com.tortatix.volley.toolbox.ImageLoader.ImageListener;

public class AddFriendsAdapter extends BaseAdapter {
	private Friends friends;
	AddFriendsActivity activity;

	public AddFriendsAdapter(AddFriendsActivity activity, Friends friends) {
		this.activity = activity;
		this.friends = friends;
	}

	/**
	 * A null URL, or one containing "noavatar", shows the fallback at once. Otherwise the
	 * placeholder shows until the image loader answers, and the returned container is kept in the
	 * view's tag.
	 */
	private void loadAvatar(String url, final AvatarImageView avatarView) {
		if (url == null || url.contains("noavatar")) {
			avatarView.showFallback();
		} else {
			avatarView.showPlaceholder();
			ImageListener imageListener = new ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					avatarView.showFallback();
				}

				@Override
				public void onResponse(ImageContainer response,
						boolean isImmediate) {
					// A null bitmap leaves the placeholder in place. An immediate delivery passes
					// a null URL to setImage, while a later delivery passes its request URL.
					if (response.getBitmap() != null) {
						avatarView.setImage(
								response.getBitmap(), isImmediate ? null : response
										.getRequestUrl());
					}
				}
			};
			ImageContainer container = ImageWorkerManager.getInstance(
					activity).getImageLoader().get(url, imageListener);
			avatarView.setTag(container);
		}
	}

	/**
	 * Shared by both buttons: the agree button's id picks AGREE and any other view picks REFUSE,
	 * while the position comes from the tag set in getView.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddFriendsActivity.TYPE_TASK_FRIEND typeTaskFriend;
			switch (v.getId()) {
			case R.id.agree_button:
				typeTaskFriend = AddFriendsActivity.TYPE_TASK_FRIEND.AGREE;
				break;
			default:
				typeTaskFriend = AddFriendsActivity.TYPE_TASK_FRIEND.REFUSE;
				break;
			}
			int position = (Integer) v.getTag();
			activity.respondToRequest(typeTaskFriend, position);
		}
	};

	public void updateFriends(Friends friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null model or a null list counts as zero rows, which covers the time before the first
		// page loads.
		return friends == null || friends.getFriends() == null ? 0 : friends
				.getFriends().size();
	}

	@Override
	public Object getItem(int position) {
		return friends.getFriends().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.add_friends_item, null);
			holder = new Holder();

			ViewMappingUtil.mapViews(holder, convertView);
			holder.agreeButton.setOnClickListener(clickListener);
			holder.refuseButton.setOnClickListener(clickListener);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// On reuse, the old avatar goes through recycleImageView before a new load starts for
			// this position.
			ImageWorkerManager.getInstance(activity).recycleImageView(
					holder.avatar, true);
		}
		loadAvatar(friends.getFriends().get(position).getAvatar(),
				holder.avatar);

		// Positions are tagged again on every bind, because a reused row may now show a different
		// entry.
		holder.agreeButton.setTag(position);
		holder.refuseButton.setTag(position);
		holder.name.setText(friends.getFriends().get(position).getName());
		holder.group.setText(friends.getFriends().get(position).getGroup());
		return convertView;
	}

	class Holder {
		@ViewMapping(R.id.avatar)
		public AvatarImageView avatar;
		@ViewMapping(R.id.name)
		public TextView name;
		@ViewMapping(R.id.group)
		public TextView group;
		@ViewMapping(R.id.agree_button)
		public View agreeButton;
		@ViewMapping(R.id.refuse_button)
		public View refuseButton;
	}
}
