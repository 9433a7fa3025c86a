/*
 * Downloads images over HTTP into a file and decodes images from resources, file descriptors,
 * streams or files into bitmaps scaled toward a requested size. Each decode method makes two
 * passes over the same source: a bounds-only decode reads the dimensions, calculateInSampleSize
 * turns them into a downsampling factor, and a second decode produces the bitmap. processBitmap
 * chains these steps: downloadBitmap saves the URL's body to filePath, then the file is opened and
 * decoded through its descriptor. URLs whose download failed are kept in a static set shared by
 * all callers and are not requested again.
 */
package com.syvetro.util.imgdownloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.syvetro.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

public class ImageFetcher {
    private static final String LOG_TAG = "ImageFetcher";

    /**
     * Filled by processBitmap when downloadBitmap returns false; nothing removes entries, so a
     * failed URL stays skipped while the class is loaded.
     */
    private static final HashSet<String> failedUrls = new HashSet<String>();;

    /**
     * The factor is taken from the image's shorter side, for example a 4000x3000 image asked for
     * 400x300 gives round(3000/300) = 10. It stays 1 when neither side exceeds the request.
     * Rounding can give 1 for a small excess (1000/800 rounds to 1) or even 0, and BitmapFactory
     * treats any value of 1 or less as no scaling.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        int inSampleSize = 1;

        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            if (options.outWidth > options.outHeight) {
                inSampleSize = Math.round((float) options.outHeight /  (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) options.outWidth / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode only fills outWidth and outHeight and allocates no
        // pixels; clearing it below makes the second call decode at the chosen scale.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    public static Bitmap decodeSampledBitmapFromStream(InputStream stream, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        if (stream != null) {
            // A stream can be read only once but is decoded twice, so its whole content is copied
            // into memory first; if the copy fails, null is returned without decoding.
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                IOUtils.copy(stream, buffer);
            } catch (final IOException e) {
                Log.e(LOG_TAG, "decodeSampledBitmapFromStream - " + e);
                return null;
            }
            final byte[] data = buffer.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filename, options);
        // BitmapFactory sets outWidth to -1 when the bounds pass cannot decode the file, such as a
        // missing file or one that is not an image, and null is returned.
        if (options.outWidth != -1) {

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filename, options);
        }

        return bitmap;
    }

    /**
     * Returns null when the URL failed before, the download fails, the file cannot be opened or
     * the decode fails. Only a failed download adds the URL to failedUrls; an error opening the
     * saved file does not.
     */
    public static Bitmap processBitmap(String urlString, String filePath, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;

        if(!failedUrls.contains(urlString)) {
            InputStream fileInputStream = null;
            FileDescriptor fileDescriptor = null;
            try {
                if(downloadBitmap(urlString,filePath)) {
                    fileInputStream = new FileInputStream(new File(filePath));

                    if (fileInputStream != null)  {
                        fileDescriptor = ((FileInputStream) fileInputStream).getFD();
                    }
                } else {
                    Log.e(LOG_TAG, "Bitmap download failed, url:"+urlString);
                    failedUrls.add(urlString);
                }
            } catch (final IOException e) {
                Log.e(LOG_TAG, "processBitmap - " + e);
            } catch (final IllegalStateException e) {
                Log.e(LOG_TAG, "processBitmap - " + e);
            } finally {
                // The stream is closed here only if no descriptor was taken from it, because a
                // descriptor belongs to its open stream and must stay valid for the decode;
                // otherwise it is closed after decoding.
                if ((fileDescriptor == null) && (fileInputStream != null)) {
                    try {
                        fileInputStream.close();
                    } catch (final IOException e) {}
                }
            }

            if (fileDescriptor != null) {
                Log.d(LOG_TAG, "about to decode sample bitmap from file, url:"+urlString);
                bitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth,reqHeight);
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException e) {}
            }
        }

        return bitmap;
    }

    /**
     * Below Froyo, turns off HTTP keep-alive for the whole process through a system property;
     * later versions are left unchanged.
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    private static final int BUFFER_SIZE = 8192;

    public static boolean downloadBitmap(String urlString, String filePath) {

        disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            // A malformed URL, or an error status for which getInputStream throws, ends in the
            // IOException handler, which deletes any partly written file and returns false.
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            in = new BufferedInputStream(urlConnection.getInputStream(),BUFFER_SIZE);
            out = new BufferedOutputStream(new FileOutputStream(new File(filePath)),BUFFER_SIZE);

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // The finally block still runs after this return and closes out, which flushes the
            // buffered bytes to filePath before the caller opens it.
            return true;
        } catch (final IOException e) {
            Log.e(LOG_TAG, "Error in downloadBitmap - " + e);
            new File(filePath).delete();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if(in != null) {
                    in.close();
                }
            } catch (final IOException e) {}
        }
        return false;
    }
}
