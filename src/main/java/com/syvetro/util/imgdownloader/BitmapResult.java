/*
 * Holds a loaded bitmap, its url and a BitmapResult$Status; STAY marks results kept with no expiry
 * and CACHE ordinary ones, while notFound and error carry no bitmap and an empty url.
 */
package com.syvetro.util.imgdownloader;

import android.graphics.Bitmap;

public class BitmapResult
{
	private final Bitmap bitmap;

	private final String url;

	private final BitmapResult$Status status;

	private static final long MAX_CACHE_BYTES = 800L * 1000L;

	BitmapResult(Bitmap bitmap, String url, BitmapResult$Status status)
	{
		this.bitmap = bitmap;
		this.url = url;
		this.status = status;
	}

	BitmapResult(Bitmap bitmap, String url, boolean isStay)
	{
		this.bitmap = bitmap;
		this.url = url;
		this.status = isStay ? BitmapResult$Status.STAY : BitmapResult$Status.CACHE;
	}

	static BitmapResult notFound()
	{
		return new BitmapResult(null, "", BitmapResult$Status.NOT_FOUND);
	}

	static BitmapResult error()
	{
		return new BitmapResult(null, "", BitmapResult$Status.ERROR);
	}

	Bitmap getBitmap()
	{
		return bitmap;
	}

	public String getUrl()
	{
		return url;
	}

	boolean isStay()
	{
		return status == BitmapResult$Status.STAY;
	}

	boolean isCacheable()
	{
		if (bitmap != null)
		{
			// A bitmap with 920 row bytes and 300 rows takes 276,000 bytes, under the 800,000
			// limit, so unless its status is ERROR it may enter the memory cache.
			long bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
			if (status != BitmapResult$Status.ERROR && bitmapSize < MAX_CACHE_BYTES) { return true; }
		}
		return false;
	}

	boolean isNotFound()
	{
		return status == BitmapResult$Status.NOT_FOUND;
	}

}
