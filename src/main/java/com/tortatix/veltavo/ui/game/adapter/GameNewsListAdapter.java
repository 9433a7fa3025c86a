/*
 * Binds a list of GameNewsBean items to game_news_list_item rows that show the title, comment
 * count, creation time and a Glide-loaded box image. The list is given in the constructor and
 * later swapped by replaceNews, which redraws, or by setNews, which does not; getCount treats null
 * as empty. The views of each row are cached in a ViewHolder held in its tag, so recycled rows are
 * rebound without new lookups.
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
import com.tortatix.veltavo.ui.game.bean.GameNewsBean;

import java.util.List;

/**
 * 游戏新闻adapter
 * 
 */
public class GameNewsListAdapter extends BaseAdapter {

	private Activity activity;
	private List<GameNewsBean> news;

	public GameNewsListAdapter(Activity activity, List<GameNewsBean> data) {
		this.activity = activity;
		this.news = data;
	}

	public GameNewsBean getNewsItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return position >= news.size() ? null : news.get(position);
	}

	public void replaceNews(List<GameNewsBean> news) {
		this.news = news;
		notifyDataSetChanged();
	}
	
	public void setNews(List<GameNewsBean> news) {
		// Leaves the widget showing stale rows until notifyDataSetChanged is called.
		this.news = news;
	}

	@Override
	public int getCount() {
		return news != null ? news.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.game_news_list_item, null, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.search_row_image);
			holder.title = (TextView) convertView.findViewById(R.id.search_row_title);
			holder.commentCount = (TextView) convertView.findViewById(R.id.count);
			holder.createTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GameNewsBean newsItem = getNewsItem(position);

		holder.title.setText(newsItem.getTitle());
		// Converted to a String first because TextView.setText(int) reads the number as a string
		// resource id, so a count of 12 would be looked up as resource 12.
		holder.commentCount.setText(String.valueOf(newsItem.getCommentCount()));
		holder.createTime.setText(newsItem.getCreateTime());
		
		// The placeholder shows until the box image is loaded, and dontAnimate drops the
		// transition.
		Glide.with(activity).load(newsItem.getBox()).placeholder(R.drawable.game_img_default)
				.dontAnimate().into(holder.image);

		return convertView;
	}

	public class ViewHolder {
		ImageView image;
		TextView title, commentCount, createTime;
	}
}
