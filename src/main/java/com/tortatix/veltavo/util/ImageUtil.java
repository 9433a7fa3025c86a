/*
 * Static helpers that load, rotate, crop, scale and save Android bitmaps, and read EXIF
 * orientation and file-name parts from paths or URLs. decodeSampledBitmap measures a file with a
 * bounds-only decode and passes those sizes to calculateInSampleSize before the real decode.
 * readExifRotation yields degrees that rotateBitmap can apply, and drawableToScaledBitmap chains
 * drawableToBitmap and scaleBitmap. Some methods recycle a bitmap they were given or made, so a
 * caller must not touch the input of rotateBitmap afterwards. Nothing is kept between calls.
 */
package com.tortatix.veltavo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.syvetro.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class ImageUtil {
	private static final String TAG = ImageUtil.class.getSimpleName();

	/**
	 * 压缩图片的核心代码
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		int temp;
		// Swaps so that width holds the longer side and height the shorter (a square swaps too,
		// with no effect); the longer side is then checked against reqWidth and the shorter
		// against reqHeight.
		if (width <= height) {
			temp = width;
			width = height;
			height = temp;
		}
		// Each side's ratio is rounded and the smaller one is kept, which is the lighter
		// reduction. For example 4000x3000 with reqWidth 2000 and reqHeight 1000 gives round(2)=2
		// and round(3)=3, so 2. If neither side exceeds its limit the factor stays 1.
		if (width > reqWidth || height > reqHeight) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
			int ratio = Math.round((float) height / (float) reqHeight);
			inSampleSize = inSampleSize < ratio ? inSampleSize : ratio;
		}
		return inSampleSize;
	}

	/**
	 * Rotates by angle degrees with filtering, and createBitmap sizes the result to the rotated
	 * bounds, so a 400x300 image turned 90 becomes 300x400. Takes ownership of bmp and recycles
	 * it, so callers must use only the returned bitmap.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bmp) {
		Matrix m = new Matrix();
		m.postRotate(angle);
		Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		// The copy is made before bmp is recycled. With angle 0 createBitmap may hand back bmp
		// itself, and recycling first would leave nothing valid to copy. The copy is immutable and
		// keeps ARGB_8888 or else uses RGB_565.
		Bitmap copy = convertBmp.copy(
				convertBmp.getConfig() == Bitmap.Config.ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565, false);
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
		return copy;
	}

	/**
	 * Cuts a square from the image and masks it to a circle on a transparent ARGB_8888 bitmap; the
	 * input is neither changed nor recycled.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

		// A portrait or square image gives up its top width x width square. A landscape one is
		// centred horizontally: 300x200 gives clip 50, source (50,0)-(250,200), a 200x200 output
		// and radius 100. The radius uses integer halving, so a 201 side gives 100.
		if (width <= height) {
			roundPx = width / 2;

			top = 0;
			bottom = width;
			left = 0;
			right = width;

			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The transparent background plus an opaque disc form the mask; only the disc's alpha
		// matters, so its grey never shows.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN draws bitmap pixels only where the mask is opaque, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/**
	 * Scales to exactly maxWidth while keeping the aspect ratio, and enlarges when maxWidth
	 * exceeds the width. Returns null for a null bitmap, for maxWidth below 2, or for a target
	 * height of 1 or less.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
		Bitmap scaled = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleWidth = 0;
			float scaleHeight = 0;

			// Integer arithmetic truncates the height: 1000x750 at maxWidth 400 gives 300, while
			// 1000x2 at 400 gives 0 and so null.
			scaleHeight = ((maxWidth * height) / width);
			scaleWidth = maxWidth;

			if (maxWidth < 2 || scaleHeight < 1.01f) {
				scaled = null;
			} else {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth * 1.0f / width, scaleHeight / height);
				// When both scale factors are 1, createBitmap may return the same object, which
				// drawableToScaledBitmap checks before recycling.
				scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
		}
		return scaled;
	}

	/**
	 * Renders the drawable at its intrinsic size; a drawable with no intrinsic size reports -1,
	 * and createBitmap then throws. Non-opaque drawables get ARGB_8888 to keep alpha, and opaque
	 * ones get the smaller RGB_565.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable passed in, so it keeps these bounds afterwards.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap drawableToScaledBitmap(Drawable drawable, int maxWidth) {
		Bitmap bitmap = null;
		if (drawable != null) {
			Bitmap fullSize = drawableToBitmap(drawable);
			bitmap = scaleBitmap(fullSize, maxWidth);
			// Frees the full-size bitmap unless scaleBitmap returned that same object. When
			// scaling yields null, the full-size bitmap is still recycled and null is returned.
			if (fullSize != bitmap) {
				fullSize.recycle();
			}
		}
		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高
		// The first pass decodes no pixels and only fills outWidth and outHeight. The second pass,
		// with the flag cleared, decodes at the computed inSampleSize, so memory follows the
		// reduced size.
		BitmapFactory.decodeFile(imagePath, options);
		// 计算压缩比例，如果不压缩则取值为1
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * 如果没有短后缀则返回null
	 */
	public static String getShortExtension(String path) {
		// The extension is the text after the last dot of the name, so a URL keeps its query:
		// 'a/b.png?hash=1' gives 'png?hash=1', which is trimmed to 'png' because '?' sits at index
		// 3.
		String extension = FilenameUtils.getExtension(path);
		if (extension.length() > 3 && extension.indexOf("?") == 3) {
			// for http url: png?hash=xxxxxxx&version=002
			extension = extension.substring(0, 3);
		}
		// Only three-character results are returned; 'jpeg' or an empty extension gives null.
		if (extension.length() == 3) {
			return extension;
		} else {
			return null;
		}
	}

	/**
	 * Writes lossless PNG, where the quality of 100 has no effect, and a null bitmap writes
	 * nothing. A failure to open or write is swallowed, so the caller gets no signal.
	 */
	public static void saveBitmap(Bitmap bitmap, String filepath) {
		if (bitmap != null) {
			FileOutputStream outputStream = null;
			try{
				outputStream = new FileOutputStream(filepath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (IOException ie) {
				
			} finally {
				// Flush and close run in finally so the stream is released even when compress
				// throws.
				if (outputStream != null) {
					try{
						outputStream.flush();
						outputStream.close();
					}catch(IOException ie){
						
					}
				}
				
			}
			
		}
	}
	
	/**
	 * Copies only the orientation tag from exif onto the file at path, defaulting to normal when
	 * the tag is absent. exif must be non-null, so a result from createExifInterface needs
	 * checking first. Write failures are printed and otherwise ignored.
	 */
	public static void copyExifOrientation(ExifInterface exif, String path) {
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		try {
			ExifInterface newExif = new ExifInterface(path);
			newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			newExif.saveAttributes();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Height counterpart of scaleBitmap: 800x600 with maxHeight 300 gives (300*800)/600 = 400, so
	 * 400x300. Returns null for a null bitmap, for maxHeight of 1 or less, or for a truncated
	 * width under 2.
	 */
	public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int maxHeight) {
		Bitmap scaled = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleWidth = ((maxHeight * width) / height);
			float scaleHeight = 0;

			scaleHeight = maxHeight;

			if (scaleWidth < 2 || maxHeight < 1.01f) {
				scaled = null;
			} else {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth * 1.0f / width, scaleHeight * 1.0f / height);
				scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
		}
		return scaled;
	}
	
	public static String getFileNameWithoutQuery(final String filePath) {
		String filename = null;
		if(StringUtil.isEmpty(filePath)){
			return filename;
		}else{
			filename = FilenameUtils.getName(filePath);
			if(StringUtil.isEmpty(filename)){
				return null;
			}else{
				//for some file path maybe like xxxx.png?ver=xxx
				int indexof = filename.indexOf("?");
				if(indexof != -1){
					filename = filename.substring(0,indexof);
				}
			}
		}
		
		return filename;
	}
	
	/**
	 * Maps the EXIF orientation to degrees for rotateBitmap; mirrored orientations, a missing tag
	 * and read errors all give 0.
	 */
	public static int readExifRotation(String filePath) {
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * Returns null when the file cannot be read, so callers must check before use.
	 */
	public static ExifInterface createExifInterface(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return exif;
	}
}
