/*
 * A grid adapter that shows subject categories, one album-style cell per category with the
 * category name as its text. Positions past the end or a null list give no category and no view.
 * Each cell carries its category as its view tag, and every item id is 0.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.SubjectCategory;

import java.util.List;

public class ThreadTypeAdapter extends BaseAdapter {
	
	private Context context;
	private List<SubjectCategory> categories;

	public ThreadTypeAdapter(Context context,List<SubjectCategory> categories) {
		this.context = context;
		this.categories = categories;
	}
	
	public SubjectCategory getCategory(int position){
		// Only the upper bound is checked; a negative position goes straight to List.get.
		if(this.categories == null
				|| position > this.categories.size() -1){
			return null;
		}
		return this.categories.get(position);
	}

	@Override
	public int getCount() {
		return this.categories == null ? 0 : this.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectCategory category = getCategory(position);
		// A new view is inflated on every call and convertView is not reused; the result is null
		// when there is no category.
		View view = null;
		if (category != null) {
			view = View.inflate(context, R.layout.item_grid_album, null);
			TextView tv = (TextView)view.findViewById(R.id.album_name);
			tv.setText(category.name);
			view.setTag(category);
		}
		return view;
	}

}
