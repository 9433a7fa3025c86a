/*
 * Lists the photo albums for the picker, one row per album. Each row shows a thumbnail, the album
 * name with its picture count, and a badge of how many of its pictures are selected. Thumbnails go
 * through AlbumBitmapLoader, and a recycled row is reset first so the pending load for its
 * previous album is cancelled.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.bean.Album;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private List<Album> albums;
	private Context context;
	
	static class ViewHolder {
		ImageView thumbnail;
		TextView nameView;
		TextView countView;
	}

	public AlbumAdapter(List<Album> albums, Context context) {
		this.albums = albums;
		this.context = context;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int i) {
		return albums.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)contentView.findViewById(R.id.album_thumbnail);
			holder.nameView = (TextView)contentView.findViewById(R.id.name);
			holder.countView = (TextView)contentView.findViewById(R.id.album_selected_count);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
			// Clears the old thumbnail and cancels its load before the new one starts.
			AlbumBitmapLoader.resetImage(holder.thumbnail);
		}
		
		Album album = albums.get(position);
		AlbumBitmapLoader.loadImage(holder.thumbnail, album.getBitmap());
		// A name "Camera" with a count of 12 displays as "Camera ( 12 )".
		holder.nameView.setText(albums.get(position).getName() + " ( " + albums.get(position).getCount() + " )");
		final int selectedCount = album.getSelectedCount();
		// The text is also cleared when the badge is hidden, so a reused row keeps no stale
		// number.
		if (selectedCount > 0) {
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(selectedCount + "");
		} else {
			holder.countView.setText("");
			holder.countView.setVisibility(View.GONE);
		}
		
		return contentView;
	}

}
