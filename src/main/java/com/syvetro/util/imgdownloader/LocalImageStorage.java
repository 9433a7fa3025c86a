/*
 * Keeps images as files in one cache directory, each named by Md5Util.md5 of its URL, and decodes
 * them back at the size set through setImageSize. A file's last-modified time drives expiry:
 * getBitmap deletes files older than the given purge age and refreshes the time on each hit, while
 * the FOREVER stamp keeps a file indefinitely. An empty file marks a URL known to have no image. A
 * single instance is shared, and its static cacheDir comes from the arguments of the first
 * getInstance call.
 */
package com.syvetro.util.imgdownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.syvetro.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Caches images as files on external storage, named by the MD5 of their URL.
 */
public class LocalImageStorage {

    /**
     * A file stamped with this value gets a negative age in isFileWithinAge, so it passes any
     * non-negative purge age.
     */
    public static final long FOREVER=Long.MAX_VALUE;
    private static final int ONE_DAY_MILLIS = 1000*60*60*24;

    private static File cacheDir;
    private static LocalImageStorage instance = null;

    /**
     * Target size that getBitmap passes to ImageFetcher; both are 0 until setImageSize is called.
     */
    private int reqWidth,reqHeight;

    /**
     * Creates the storage.
     *
     * externalDir is the cache directory; when it is empty, a directory
     * under /Android/data/localDir/cache/image on external storage is used.
     */
    private LocalImageStorage(String externalDir,String localDir) {

        if(externalDir != null && !externalDir.equals("")) {
            cacheDir = new File(externalDir);
        } else {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"+localDir+"/cache/image");
        }

        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Only the first call constructs the instance; later calls return it and ignore their
     * arguments.
     */
    public static LocalImageStorage getInstance(String externalDir,String localDir) {
        if(instance == null) {
            instance = new LocalImageStorage(externalDir,localDir);
        }

        return instance;
    }

    private static void deleteFile(File file) {
        try {
            file.delete();
        } catch (Exception e) { }
    }

    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Age is the current time minus last-modified. A file written 3 days ago (259,200,000 ms) is
     * kept for a 7-day purgeAge (604,800,000 ms) and dropped for a 1-day one.
     */
    private boolean isFileWithinAge(long purgeAge, File file) {

        long lastModified = file.lastModified();
        long fileAge = System.currentTimeMillis() - lastModified;

        // A purge age of -1 keeps every file.
        boolean retVal = purgeAge == -1 || fileAge <= purgeAge;
        return retVal;
    }

    private File getCacheFile(String url) {
        File cacheFile = null;
        if (cacheDir!=null) {
            String filename = Md5Util.md5(url);
            cacheFile = new File(cacheDir, filename);;
        }
        return cacheFile;
    }

    /**
     * Accepts a read-only mount as well; reads use this check, while every write path requires a
     * read-write mount.
     */
    private boolean isExternalStorageReadable() {

        boolean externalStorageAvailable = false;

        if (isExternalStorageMounted())  {
            externalStorageAvailable = true;
        } else {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                externalStorageAvailable = true;
            }
        }

        return externalStorageAvailable;
    }

    /**
     * Gets the image from the filesystem.
     *
     * @return the cached image, or null when it is missing or expired.
     */
    public BitmapResult getBitmap(Context context, String url, long purgeAge) {

        BitmapResult bitmapResult = null;

        if (isExternalStorageReadable()) {
            File cacheFile = getCacheFile(url);
            if (cacheFile != null && cacheFile.exists() && cacheFile.canRead()) {
                if (isFileWithinAge(purgeAge, cacheFile)) {

                    // Each hit restarts the file's age, so often-read entries stay while unread
                    // ones expire. A FOREVER stamp is left alone, and a read with purgeAge FOREVER
                    // stamps the file FOREVER.
                    if (cacheFile.lastModified() != FOREVER) {
                        cacheFile.setLastModified(purgeAge == FOREVER ? FOREVER :System.currentTimeMillis());
                    }

                    // An empty file is the marker saveBitmap writes for a not-found result, so it
                    // is reported as not found rather than decoded.
                    if(cacheFile.length() == 0) {
                        bitmapResult = BitmapResult.notFound();
                    } else {
                        bitmapResult = new BitmapResult(ImageFetcher.decodeSampledBitmapFromFile(cacheFile.getAbsolutePath(),reqWidth,reqHeight), url, purgeAge == FOREVER);
                    }
                } else {
                    // Expired files are deleted on read, so the next call for this URL returns
                    // null.
                    try {
                        deleteFile(cacheFile);
                    } catch (Exception e) {}
                }
            }
        }

        return bitmapResult;
    }

    /**
     *
     * 保存网络数据
     *
     */
    public File saveStream(Context context, String url, InputStream data) {

        // Returns null when storage is not mounted read-write; on any exception the partial file
        // is deleted and null is returned. The data stream is not closed here.
        File file = null;
        if (isExternalStorageMounted()) {

            file = getCacheFile(url);
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = data.read(buf)) != -1) {
                    fo.write(buf, 0, len);
                }

            } catch (Exception e) {
                deleteFile(file);
                file = null;
            } finally {
                try {
                    if(fo != null) {
                        fo.close();
                    }
                } catch (IOException e) {}
            }
        }
        return file;
    }

    public String getCacheFilePath(String url) {

        String path = null;

        if (cacheDir!=null) {
            String filename = Md5Util.md5(url);
            path = cacheDir.getAbsolutePath()+File.separator+filename;
        }

        return path;
    }

    public void setImageSize(int width,int height) {
        reqWidth = width;
        reqHeight = height;
    }

    /**
     * Purges the cache of expired entries.
     */
    public void purgeExpiredFiles(long purgeAge) {

        if (isExternalStorageMounted() && cacheDir != null) {

            // Only plain files directly in cacheDir are checked, so subdirectories are skipped; a
            // null listing means nothing is purged.
            File[] hashedDirs = cacheDir.listFiles();

            if (hashedDirs != null) {
                for (File cacheFile : hashedDirs) {

                    if (cacheFile.isFile() && !isFileWithinAge(purgeAge, cacheFile)) {
                        deleteFile(cacheFile);
                    }
                }
            }
        }
    }

    /**
     * At most once a day, deletes cached files older than a week.
     */
    public void purgeCacheIfDue(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("localStorage",0);
        // With no saved time, the default of -1 makes the first call purge. Math.abs also triggers
        // a purge when the clock has moved back by more than a day.
        long lastPurged = prefs.getLong("lastPurge", -1);

        if (Math.abs(System.currentTimeMillis() - lastPurged) > ONE_DAY_MILLIS) {
            SharedPreferences.Editor edit = prefs.edit();
            // The time is recorded before purging. 1000*60*60*24*7 is 604,800,000 ms, which fits
            // in an int.
            edit.putLong("lastPurge", System.currentTimeMillis()).commit();
            purgeExpiredFiles(1000 * 60 * 60 * 24 * 7); // 1 week;
        }
    }

    /**
     * Puts the given image into the filesystem.
     */
    public boolean putBitmap(Context context, String url, Bitmap bmp,boolean forever) {
        return saveBitmap(context, url, new BitmapResult(bmp, url, forever));
    }

    /**
     * A not-found result becomes an empty marker file; anything else is written as PNG, which
     * ignores the quality value 90 because it is lossless. Returns false when storage is not
     * mounted read-write or any step throws.
     */
    public boolean saveBitmap(Context context, String url, BitmapResult result) {

        boolean success = false;
        if (isExternalStorageMounted()) {

            File cacheFile = getCacheFile(url);

            try {
                if(result.isNotFound()) {
                    cacheFile.createNewFile();
                    success = true;
                } else {
                    FileOutputStream ostream = new FileOutputStream(cacheFile);
                    result.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, ostream);
                    ostream.close();

                    // The FOREVER stamp is set after writing, because writing the file sets its
                    // time to now.
                    if (result.isStay()) {
                        cacheFile.setLastModified(FOREVER);
                    }
                    success = true;
                }
            } catch (Exception e) {}
        }

        return success;
    }

    /**
     * Returns true only when storage is mounted read-write and the file already exists; it is then
     * stamped FOREVER or with the current time.
     */
    protected boolean updateFileTimestamp(Context context,String url, boolean forever) {
        boolean success = false;
        if (isExternalStorageMounted()) {

            File cacheFile = getCacheFile(url);

            try {
                if(cacheFile.exists()) {
                    cacheFile.setLastModified(forever ? FOREVER :System.currentTimeMillis());
                    success = true;
                }
            } catch (Exception e) {}
        }

        return success;
    }
}
