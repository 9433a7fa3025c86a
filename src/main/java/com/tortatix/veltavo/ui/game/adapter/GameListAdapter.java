/*
 * Feeds a ListView-style widget with rows built from a list of GameBean items. The owner fills the
 * list through replaceGames, which redraws at once, or through setGames, which only swaps the
 * reference; getCount treats a null list as empty. For each row, getView inflates game_list_item
 * once and keeps its views in a ViewHolder stored as the row's tag. It then binds the title,
 * platform, version, type and time text and asks Glide to load the box image.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.game.bean.GameBean;

import java.util.List;

/**
 * 游戏搜索列表adapter
 * 
 */
public class GameListAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and as the Glide lifecycle owner, so image loads are tied to this
	 * activity.
	 */
	private Activity activity;
	/**
	 * Shared by every accessor; it stays null until one of the setters is called.
	 */
	private List<GameBean> games;

	public GameListAdapter(Activity activity) {
		this.activity = activity;
	}

	public GameBean getGame(int position) {
		// Positions at or past the end give null instead of throwing.
		return position >= games.size() ? null : games.get(position);
	}

	public void replaceGames(List<GameBean> games) {
		this.games = games;
		notifyDataSetChanged();
	}

	public void setGames(List<GameBean> data) {
		// There is no notifyDataSetChanged here, so the widget keeps showing the old rows until
		// the caller notifies it or uses replaceGames.
		this.games = data;
	}

	@Override
	public int getCount() {
		return games != null ? games.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the AdapterView adds it.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.game_list_item, null, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.search_row_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.search_row_title);
			holder.platform = (TextView) convertView
					.findViewById(R.id.search_row_platform);
			holder.version = (TextView) convertView
					.findViewById(R.id.search_row_version);
			holder.time = (TextView) convertView
					.findViewById(R.id.search_row_date);
			holder.typename = (TextView) convertView
					.findViewById(R.id.search_row_typename);
			// The holder rides on the tag, so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GameBean game = getGame(position);

		holder.title.setText(game.getTitle());
		holder.platform.setText(game.getPlatform());
		// The version text is set only for a non-empty list. Otherwise it is cleared, so a recycled
		// row does not keep its earlier text.
		if(null != game.getVersion() && game.getVersion().size() > 0){
			// Shows the list's own toString, so the values PC and PS4 appear as [PC, PS4].
			holder.version.setText(game.getVersion().toString());
		} else {
			holder.version.setText("");
		}
		holder.typename.setText(game.getTypename());
		holder.time.setText(game.getTime());

		// The placeholder shows until the box image loads, and dontAnimate swaps the image in
		// without a transition.
		Glide.with(activity).load(game.getBox()).placeholder(R.drawable.game_img_default).dontAnimate()
				.into(holder.image);

		return convertView;
	}

	public class ViewHolder {
		ImageView image;
		TextView title, platform, version, time, typename;
	}
}
