/*
 * Shows url images in ImageViews through a process-wide singleton backed by a memory LruCache and
 * a LocalImageStorage. display serves a memory hit at once; otherwise it tags the view with a
 * DownloadedDrawable weakly referring to a new BitmapDownloaderTask and starts it. The task's
 * loadBitmap tries storage, then the authorizer and a fetch scaled to 230×300, filling both
 * caches. On completion the image is set only if the view still refers to that task, so a view
 * given a newer url keeps the newer image.
 */
package com.syvetro.util.imgdownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.syvetro.os.PriorityAsyncTask;

import java.lang.ref.WeakReference;

public class ImageDownloader
{
	private static ImageDownloader instance = null;

	/**
	 * 24×60×60×1000×7 is 604,800,000 ms, which still fits in an int.
	 */
	private static final int ONE_WEEK_MS = 24 * 60 * 60 * 1000 * 7;

	private final static int THUMB_WIDTH = 230;

	private final static int THUMB_HEIGHT = 300;

	private LocalImageStorage storage;

	private LruCache<String, Bitmap> memoryCache;

	private DownloadUrlAuthorize authorizer;

	public interface DownloadUrlAuthorize
	{
		public boolean isAllowed(String url);
	}

	public interface ImageDownloaderCallback
	{
		/**
		 * 图片载入完毕并显示后的回调
		 * @param url 图片url
		 * @param bitmap 原图对象
		 */
		void onLoaded(String url, Bitmap bitmap);
		/**
		 * 图片不存在时的回调
		 */
		void onNotFound();
	}

	private ImageDownloader(String cacheDirName, String packageName, Context context)
	{

		storage = LocalImageStorage.getInstance(cacheDirName, packageName);
		storage.setImageSize(THUMB_WIDTH, THUMB_HEIGHT);
		if (memoryCache == null) memoryCache = BitmapCache.getCache(context);
	}

	private BitmapDownloaderTask getTaskFromView(ImageView imageView)
	{
		if (imageView != null)
		{
			Drawable drawable = imageView.getDrawable();
			// Only a view showing a DownloadedDrawable has a task; a plain image or a collected
			// task yields null.
			if (drawable instanceof DownloadedDrawable)
			{
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getTask();
			}
		}
		return null;
	}

	public synchronized static ImageDownloader getInstance(Context context, String cacheDirName)
	{
		// Arguments count only on the first call; later calls return the existing instance
		// whatever cache directory they pass.
		if (instance == null)
		{
			instance = new ImageDownloader(cacheDirName, context.getPackageName(),
					context);
		}
		return instance;
	}

	/**
	 * 释放ImageDownloader
	 */
	public static void release()
	{
		// After release, the next getInstance call constructs a new instance from its arguments.
		BitmapCache.release();
		instance = null;
	}

	private void cacheBitmap(String url, Bitmap bitmap)
	{
		if (memoryCache.get(url) == null)
		{
			memoryCache.put(url, bitmap);
		}
	}

	private void downloadInto(String url, Drawable preloadDrawable, ImageView imageView,
			Drawable errorDrawable, ImageDownloaderCallback callback, long cacheFor)
	{
		if (cancelPotentialDownload(url, imageView))
		{
			BitmapDownloaderTask task = new BitmapDownloaderTask(this, imageView,
					errorDrawable, callback, cacheFor);
			// The drawable is set before execute so later requests for this view can find and
			// cancel this task through it.
			imageView.setImageDrawable(new DownloadedDrawable(preloadDrawable, task));
			task.execute(url);
		}
	}

	private boolean isUrlAllowed(String url)
	{
		return authorizer == null ? true : authorizer.isAllowed(url);
	}

	private boolean cancelPotentialDownload(String url, ImageView imageView)
	{
		BitmapDownloaderTask bitmapDownloaderTask = getTaskFromView(imageView);

		if (bitmapDownloaderTask != null)
		{
			String bitmapUrl = bitmapDownloaderTask.imageUrl;
			// imageUrl is only set in doInBackground, so a task that has not started has a null
			// url and is cancelled even for the same url.
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url)))
			{
				bitmapDownloaderTask.cancel(true);
			}
			else
			{
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取网络图片
	 * 
	 * @param cacheFor
	 *            缓存失效时间
	 * @return BitmapResult
	 */
	BitmapResult loadBitmap(Context context, String url, long cacheFor)
	{
		BitmapResult b = null;
		Bitmap bitmap = null;
		// A storage miss checks the authorizer first; a denied url or failed fetch returns null,
		// and a fetched bitmap goes to memory and storage, marked to stay when cacheFor is
		// Long.MAX_VALUE.
		if ((b = storage.getBitmap(context, url, cacheFor)) == null)
		{
			if (!isUrlAllowed(url)) return null;

			bitmap = ImageFetcher.processBitmap(url, storage.getCacheFilePath(url),
					THUMB_WIDTH, THUMB_HEIGHT);
			if (bitmap != null)
			{
				memoryCache.put(url, bitmap);
				b = new BitmapResult(bitmap, url, cacheFor == Long.MAX_VALUE);
				storage.saveBitmap(context, url, b);
			}
		}
		else
		{
			if (b.isCacheable()) memoryCache.put(url, b.getBitmap());
		}

		return b;
	}

	static class DownloadedDrawable extends BitmapDrawable
	{
		private final WeakReference<BitmapDownloaderTask> taskReference;

		public DownloadedDrawable(Drawable drawable, BitmapDownloaderTask task)
		{
			// preloadDrawable must be a non-null BitmapDrawable, as its bitmap is shown while
			// loading; the task is held weakly so the view does not keep it alive.
			super(((BitmapDrawable) drawable).getBitmap());
			taskReference = new WeakReference<BitmapDownloaderTask>(task);
		}

		public BitmapDownloaderTask getTask()
		{
			return taskReference.get();
		}
	}

	public void setAuthorizer(DownloadUrlAuthorize authorizer)
	{
		this.authorizer = authorizer;
	}

	/**
	 * 在指定Imageview中显示网络图片并缓存一周。如果url为空，显示failDrawable
	 * 
	 * @param url
	 *            图片url
	 * @param preloadDrawable
	 *            载入预览图
	 * @param imageView
	 *            指定Imageview
	 * @param failDrawable
	 *            载入失败显示图
	 */
	public void display(String url, Drawable preloadDrawable, ImageView imageView,
			Drawable failDrawable)
	{
		display(url, preloadDrawable, imageView, failDrawable, null, false);
	}

	/**
	 * 在指定Imageview中显示网络图片并缓存一周。如果url为空，显示failDrawable
	 * 
	 * @param url
	 *            图片url
	 * @param preloadDrawable
	 *            载入预览图
	 * @param imageView
	 *            指定Imageview
	 * @param failDrawable
	 *            载入失败显示图
	 * @param callback
	 *            载入完毕后回调
	 */
	public void display(String url, Drawable preloadDrawable, ImageView imageView,
			Drawable failDrawable, ImageDownloaderCallback callback)
	{
		display(url, preloadDrawable, imageView, failDrawable, callback, false);
	}

	/**
	 * 在指定Imageview中显示网络图片，默认缓存一周。如果url为空，显示failDrawable
	 * 
	 * @param url
	 *            图片url
	 * @param preloadDrawable
	 *            载入预览图
	 * @param imageView
	 *            指定Imageview
	 * @param failDrawable
	 *            载入失败显示图
	 * @param callback
	 *            载入完毕后回调
	 * @param isForever
	 *            是否永久存储
	 */
	public void display(String url, Drawable preloadDrawable, ImageView imageView,
			Drawable failDrawable, ImageDownloaderCallback callback, boolean isForever)
	{
		if (url != null && !url.equals(""))
		{
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap == null)
			{
				// Long.MAX_VALUE means keep forever and is what loadBitmap checks to mark the
				// result STAY.
				long cacheFor = isForever ? Long.MAX_VALUE : ONE_WEEK_MS;
				downloadInto(url, preloadDrawable, imageView,
						failDrawable, callback, cacheFor);
			}
			else
			{
				// Cancels a pending task for a different url before the cached bitmap replaces its
				// DownloadedDrawable; a task for the same url keeps running.
				cancelPotentialDownload(url, imageView);
				imageView.setImageBitmap(bitmap);
			}
		}
		else
		{
			imageView.setImageDrawable(failDrawable);
		}
	}

	/**
	 * 查询图片是否存在缓存
	 */
	public boolean existsInStorage(Context context, String url, boolean forever)
	{
		return storage.updateFileTimestamp(context, url, forever);
	}

	class BitmapDownloaderTask extends PriorityAsyncTask<String, Void, BitmapResult>
	{
		private final WeakReference<ImageView> imageViewRef;

		private final Drawable errorDrawable;

		private final long cacheFor;

		private final ImageDownloaderCallback callback;

		final ImageDownloader downloader;

		String imageUrl;

		public BitmapDownloaderTask(ImageDownloader downloader, ImageView imageView,
				Drawable errorDrawable, ImageDownloaderCallback callback, long cacheFor)
		{
			this.downloader = downloader;
			imageViewRef = new WeakReference<ImageView>(imageView);
			this.errorDrawable = errorDrawable;
			this.callback = callback;
			this.cacheFor = cacheFor;
		}

		@Override
		protected BitmapResult doInBackground(String... params)
		{
			ImageView mImageView = imageViewRef.get();
			// Records the url for cancelPotentialDownload; a view already collected gives a null
			// result and no callback.
			imageUrl = params[0];
			return mImageView != null ? downloader.loadBitmap(mImageView.getContext()
					.getApplicationContext(), imageUrl, cacheFor) : null;
		}

		@Override
		protected void onPostExecute(BitmapResult result)
		{

			Bitmap bitmap = null;
			// A cancelled task drops the bitmap, so the view and callback receive null.
			if (!isCancelled() && result != null)
			{
				bitmap = result.getBitmap();
			}
			if (result != null && result.isCacheable())
			{
				downloader.cacheBitmap(imageUrl, bitmap);
			}
			if (imageViewRef != null)
			{
				ImageView imageView = imageViewRef.get();
				BitmapDownloaderTask bitmapDownloaderTask = downloader.getTaskFromView(imageView);
				// The image is set only if the view still refers to this task; a collected view
				// gives null from getTaskFromView and is skipped.
				if (this == bitmapDownloaderTask)
				{
					if (bitmap == null && errorDrawable != null)
					{
						imageView.setImageDrawable(errorDrawable);
					}
					else
					{
						imageView.setImageBitmap(bitmap);
					}
				}
			}
			if (callback != null && result != null)
			{
				// A null result gives no callback; a not-found status goes to onNotFound and any
				// other, including cancelled loads with a null bitmap, to onLoaded.
				if (result.isNotFound())
				{
					callback.onNotFound();
				}
				else
				{
					callback.onLoaded(result.getUrl(), bitmap);
				}
			}
		}
	}
}
