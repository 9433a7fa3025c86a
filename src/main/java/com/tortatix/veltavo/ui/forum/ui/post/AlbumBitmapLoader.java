/*
 * Loads MediaStore micro thumbnails off the UI thread into an ImageView or a PhotoGridItem, using
 * a shared cache keyed by media id. Each load method checks the cache first and otherwise starts a
 * LoadBitmapTask, which it stores in the view's tag. The matching reset method, called when a view
 * is recycled, clears the image and cancels that task. AttachAdapter reads and writes the same
 * cache.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.tortatix.veltavo.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AlbumBitmapLoader {
	/**
	 * Entries live only while their Long key is otherwise reachable, so any lookup may miss and
	 * callers must handle that. It is synchronized, as thumbnail tasks write it while the lists
	 * read it on the UI thread.
	 */
	static Map<Long, Bitmap> bitmapCache = Collections.synchronizedMap(new WeakHashMap<Long, Bitmap>());
	
	public static Map<Long, Bitmap> getBitmapCache() {
		return bitmapCache;
	}

	public static void resetImage(ImageView imageView) {
		imageView.setImageBitmap(null);
		if(imageView.getTag() != null && imageView.getTag() instanceof LoadBitmapTask) {
			((LoadBitmapTask)imageView.getTag()).cancel(true);
		}
	}
	
	/**
	 * Shows the default picture first, so a cache miss does not leave the view blank while the
	 * task runs.
	 */
	public static void loadImage(ImageView imageView, long mediaId) {
		imageView.setImageResource(R.drawable.image_photo_default);
		Bitmap bitmap = bitmapCache.get(mediaId);
		if ( bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			LoadBitmapTask task = new LoadBitmapTask(imageView, mediaId);
			// resetImage finds this task through the tag in order to cancel it.
			imageView.setTag(task);
			task.execute();
		}
	}
	
	public static void resetItem(PhotoGridItem item) {
		item.clearImage();
		if(item.getTag() != null && item.getTag() instanceof LoadBitmapTask) {
			((LoadBitmapTask)item.getTag()).cancel(true);
		}
	}
	
	/**
	 * Unlike loadImage, this sets no placeholder; resetItem has already cleared the image when the
	 * cell was reused.
	 */
	public static void loadItemImage(PhotoGridItem item, long mediaId) {
		Bitmap bitmap = bitmapCache.get(mediaId);
		if ( bitmap != null) {
			item.setImage(bitmap);
		} else {
			LoadBitmapTask task = new LoadBitmapTask(item, mediaId);
			item.setTag(task);
			task.execute();
		}
	}
	
	/**
	 * The constructor used decides which of imageView and gridItem is set; onPostExecute picks
	 * imageView when it is present.
	 */
	static class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private PhotoGridItem gridItem;
		private long albumId;
		private Context context;
		public LoadBitmapTask(ImageView imageView, long albumId) {
			this.imageView = imageView;
			this.albumId = albumId;
			this.context = imageView.getContext();
		}
		
		public LoadBitmapTask(PhotoGridItem gridItem, long albumId) {
			this.gridItem = gridItem;
			this.albumId = albumId;
			this.context = gridItem.getContext();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
					albumId,
					MediaStore.Images.Thumbnails.MICRO_KIND,
					null);
			// A null thumbnail is stored as well, but get returns null for it just as for a miss,
			// so the next bind queries again.
			bitmapCache.put(albumId, bitmap);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A cancelled task leaves the view as the reset left it, and a failed lookup keeps
			// whatever image was already shown.
			if (isCancelled() || result == null)
				return;
			if (imageView != null) {
				imageView.setImageBitmap(result);
			} else {
				gridItem.setImage(result);
			}
			
		}
	}
}
