/*
 * Wraps the Universal Image Loader singleton in a lazily created manager. The manager sets
 * memory-cache size limits and, when an external cache directory exists, adds an LRU disk cache
 * with fixed network timeouts. An available flag, cleared if setup throws IOException, gates
 * nearly every method, so callers can display, load, cache and query images without checking setup
 * themselves. The nested listener logs load events; on success it saves the bitmap to the disk
 * cache and passes the local path to reportProgress, which subclasses override.
 */
package com.tortatix.veltavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syvetro.ui.ToastManager;
import com.syvetro.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.CommonUtil;

import java.io.File;
import java.io.IOException;

/**
 *  封装ImageLoader实现类
 */
public class UniversalImageManager {
	private static final String logTag = "universal-image";

	static UniversalImageManager instance;

	/**
	 * Largest size kept for decoded images in the memory cache. These are read only in
	 * initImageLoader, so changing them after the instance exists has no effect.
	 */
	public static int targetWidth = 720;
	public static int targetHeight = 1280;

	private ImageLoaderConfiguration imageLoaderConfig;
	private DisplayImageOptions defaultDisplayOptions;

	private Context context;
	private final String cacheDir;

	private ImageLoader imageLoader;

	/**
	 * False only when initImageLoader caught IOException; gated methods then do nothing or return
	 * null or false.
	 */
	private boolean available = true;

	private boolean diskCacheEnabled = true;

	private UniversalImageManager(Context appContext) {
		this.context = appContext;
		// Each load waits 500 ms, then keeps its result in memory and on disk at ARGB_8888, four
		// bytes per pixel, so a 720×1280 image takes about 3.7 MB.
		defaultDisplayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(500).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// Null when the app has no external cache directory, which switches initImageLoader to the
		// memory-only setup.
		cacheDir = this.context.getExternalCacheDir() == null ? null : this.context.getExternalCacheDir()
                + File.separator + "/veltavo/cache/image/";
		initImageLoader();
	}

	/**
	 * 获取UniversalImageManager，单例模式，必须通过该方法获取
	 */
	public static UniversalImageManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageWorkerManager.class) {
				if (instance == null) {
					instance = new UniversalImageManager(context);
				}
			}
		}
		return instance;
	}

	private void initImageLoader() {
		try {

			if (TextUtils.isEmpty(cacheDir)) {
				// Memory-only setup: no disk cache is configured and three loader threads are
				// used.
				imageLoaderConfig = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext()).memoryCacheExtraOptions(targetWidth, targetHeight)
						.threadPoolSize(3).build();
				diskCacheEnabled = false;
			} else {
				diskCacheEnabled = true;
				File cacheDirFile = new File(cacheDir);
				// A maximum size of 0 for LruDiskCache means no size limit. The downloader uses a
				// 10 s connect timeout and a 20 s read timeout.
				imageLoaderConfig = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext()).memoryCacheExtraOptions(targetWidth, targetHeight)
						.diskCache(new LruDiskCache(cacheDirFile, new HashCodeFileNameGenerator(), 0))
						.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 20 * 1000))
						.build();
			}

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(imageLoaderConfig);
			if (imageLoader.isInited()) {
				imageLoader.init(imageLoaderConfig);
			}
			available = true;
		} catch (IOException e) {
			LogUtils.w(logTag, e.getMessage());
			ToastManager.getInstance(context)
					.showToast(getContext().getResources().getString(
							R.string.sdcard_unmount_str), false);
			available = false;
		}
	}

	/**
	 * 获取默认的Display选项
	 */
	public DisplayImageOptions getDefaultDisplayOptions() {
		return defaultDisplayOptions;
	}

	/**
	 * 加载带缓存的图片
	 * 
	 * @param urlKey
	 *            key
	 * @param listener
	 *            图片加载监听器
	 */
	public void loadImageWithCache(Context context,
			String urlKey, String localPath, int position, SimpleImageLoadingListener listener) {
		// While unavailable nothing is loaded and the listener is never called.
		if (this.available) {
			if (urlKey == null) {
				urlKey = "";
			}
            // The position is stored on the listener so reportProgress later receives the row that
            // asked for the image; the listener must not be null.
            listener.setTag(position);

			File imageFile = DiskCacheUtils.findInCache(localPath, imageLoader.getDiskCache());

			// The local path is loaded when it is already in the disk cache or the device is on
			// Wi-Fi; off Wi-Fi with an uncached local path, urlKey is loaded instead (an empty
			// string if it was null).
			if (imageFile != null || CommonUtil.isNetworkWifi(context)) {
				this.loadImage(localPath, listener);
			} else {
				this.loadImage(urlKey, listener);
			}

		}
	}

    public void cancelDisplayTask(ImageView imageView) {
        if (this.available) imageLoader.cancelDisplayTask(imageView);
    }

	/**
	 * 下载图片到本地
	 * 
	 * @param imgUrl
	 *            下载的URL
	 */
	public void downloadImage(String imgUrl) {
		// Starts an asynchronous load whose default listener saves the result to the disk cache
		// when it completes.
		this.loadImage(imgUrl, new SimpleImageLoadingListener());
	}

	/**
	 * 保存bitmap到磁盘cache
	 * 
	 * @param key
	 *            bitmap的key
	 * @param value
	 *            bitmap的value
	 */
	public void cacheBitmap(String key, Bitmap value) {
		if (this.available) {
			// An existing disk file for the key is left untouched; a failed save is only logged.
			if (!this.isCached(key)) {
				try {
					imageLoader.getDiskCache().save(key, value);
				} catch (IOException e) {
					LogUtils.w(logTag, "save [url] " + key
							+ " [/url] failed");
				}
			}
		}
	}

	/**
	 * 为显示图片初始化
	 * 
	 * @param imageUri
	 *            ImageView上绑定的imageUri
	 * @param imageView
	 *            显示图片的imageView控件
	 */
	public void displayImage(String imageUri, ImageView imageView) {

		displayImage(imageUri, imageView, defaultDisplayOptions,
				new SimpleImageLoadingListener());
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUri
	 *            图片uri
	 * @param listener
	 *            图片加载监听器
	 */
	public void displayImage(String imageUri, ImageView imageView,
			 DisplayImageOptions options,ImageLoadingListener listener) {
		if (this.available) {
			imageLoader.displayImage(imageUri,imageView,options, listener);
		}
	}

	public void displayImageWithProgress(String url, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener imageLoadingListener,
			ImageLoadingProgressListener progressListener) {
		if (this.available) {
			imageLoader.displayImage(url, imageView, options, imageLoadingListener,
					progressListener);
		}
	}

	/**
	 * 预加载图片
	 * 
	 * @param imageUri
	 *            图片uri
	 * @param options
	 *            DisplayImageOptions图片显示参数，如果需要覆盖ImageLoaderConfig的默认配置，则需要
	 *            配置DisplayImageOptions
	 */
	public void loadImage(String imageUri, DisplayImageOptions options) {
		if (this.available) {
			// loadImageSync blocks the calling thread until the image is loaded and the bitmap is
			// discarded; only the caches set in options are filled.
			imageLoader.loadImageSync(imageUri, options);
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUri
	 *            图片uri
	 * @param listener
	 *            加载图片事件监听器
	 */
	public void loadImage(String imageUri, ImageLoadingListener listener) {
		if (this.available) {
			imageLoader.loadImage(imageUri, listener);
		}
	}

	/**
	 * 获取本地文件的路径
	 */
	public String getLocalFilePath(String url) {
		// Returns null when unavailable, the url unchanged when no cached file exists, and
		// otherwise "file:" plus the path, e.g. "file:/x/a.png".
		if (!available) {
			return null;
		}
		String result = url;
		File diskFile = imageLoader.getDiskCache().get(url);
		if (diskFile != null && diskFile.exists()) {
			result = "file:" + diskFile.getPath();
		}
		return result;
	}

	/**
	 * 暂停加载图片
	 */
	public void pauseLoading() {
		if (this.available) {
			imageLoader.pause();
		}
	}

	/**
	 * 重新加载图片
	 */
	public void resumeLoading() {
		if (this.available) {
			imageLoader.resume();
		}
	}

	/**
	 * 判断给定的key是否已在磁盘缓存中
	 * 
	 * @param memCacheKey
	 *            key
	 * @return 是否已缓存
	 */
	public boolean isCached(String memCacheKey) {
		return this.available ? imageLoader.getDiskCache().get(memCacheKey) != null : false;
	}

	/**
	 * 获取给定的url指定的图片的缓存文件
	 */
	public File getDiskCacheFile(String url) {
		return this.available ? DiskCacheUtils.findInCache(url,
				imageLoader.getDiskCache()) : null;
	}

	/**
	 * 停止所有图片加载事件
	 */
	public void stopLoading() {
		if (this.available) {
			imageLoader.stop();
		}
	}

	/**
	 * 释放所有资源
	 */
	public void destroy() {
		// Memory and disk caches are cleared before the loader is destroyed, so cached files are
		// deleted too.
		if (this.available) {
			this.clearAllCaches();
			imageLoader.destroy();
		}
	}

	/**
	 * 清除所有缓存
	 */
	public void clearAllCaches() {
		if (this.available) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}

	}

	public Context getContext() {
		// Null while unavailable.
		return this.available ? context : null;
	}

	/**
	 * 图片下载监听器
	 */
	public static class SimpleImageLoadingListener implements
			ImageLoadingListener {
        private int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        @Override
		public void onLoadingStarted(String imageUri, View view) {
			LogUtils.d(logTag, "load [url]:" + imageUri + "[/url] begin");
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			LogUtils.w(logTag, "load [url]:" + imageUri
					+ "[/url] fail , [cause]:"
					+ failReason.getCause());
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			LogUtils.d(logTag, "load [url]:" + imageUri + "[/url] success");
			// Goes through the static instance, so getInstance must already have run. The bitmap
			// is saved unless its key is already cached, and then the resolved local path is
			// reported.
			UniversalImageManager.instance.cacheBitmap(imageUri,
					loadedImage);
			this.reportProgress(UniversalImageManager.instance
					.getLocalFilePath(imageUri), tag);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			LogUtils.e(logTag, "load [url]:" + imageUri + "[/url] canceled");
		}

		/**
		 * 报告加载图片的进度，完成后imageUri指项图片的绝对路径(在本地SDCard上面)
		 * 
		 * @param imageUri
		 *            图片的uri
		 */
		public void reportProgress(String imageUri, int position) {
		}

	}
}
