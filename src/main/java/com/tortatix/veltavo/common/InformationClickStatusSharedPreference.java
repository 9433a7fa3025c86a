/*
 * One instance holds both preference files. isClicked looks in either file, recordClick writes a
 * millisecond timestamp to the first file with room, and clearAll wipes both.
 */
package com.tortatix.veltavo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.veltavo.ui.recommend.bean.NewsBean;

/**
 * Read marks of news rows, kept per user under "uid_newsId" keys in the two click preference files
 * (CLICK_SP_FIRST / CLICK_SP_SECOND) used as a rotating pair of at most maxEntries keys each: when
 * both are full, the older file is dropped as a whole.
 */
public class InformationClickStatusSharedPreference {
    private static InformationClickStatusSharedPreference instance;

    private SharedPreferences spFirst;
    private SharedPreferences spSecond;
    /**
     * The limit applies to each file, so at most 1000 marks are kept.
     */
    private int maxEntries = 500;

    private InformationClickStatusSharedPreference(Context context) {
        Context appContext = context.getApplicationContext();
        spFirst = appContext.getSharedPreferences("CLICK_SP_FIRST", Context.MODE_PRIVATE);
        spSecond = appContext.getSharedPreferences("CLICK_SP_SECOND", Context.MODE_PRIVATE);
    }

    public static synchronized InformationClickStatusSharedPreference getInstance(Context context) {
        if (instance == null) {
            instance = new InformationClickStatusSharedPreference(context);
        }
        return instance;
    }

    private String buildKey(NewsBean news, String uid) {
        // uid "42" and news id 7 give "42_7", so two users never share a mark.
        return uid + "_" + news.news_id;
    }

    public boolean isClicked(NewsBean news, String uid) {
        String key = buildKey(news, uid);
        return spFirst.contains(key) || spSecond.contains(key);
    }

    public void recordClick(NewsBean news, String uid) {
        String key = buildKey(news, uid);
        long now = System.currentTimeMillis();
        // A key already in a file is restamped there, so repeated clicks do not use up room.
        if (spFirst.contains(key) || spFirst.getAll().size() < maxEntries) {
            // commit writes to disk synchronously on the calling thread.
            spFirst.edit().putLong(key, now).commit();
        } else if (spSecond.contains(key) || spSecond.getAll().size() < maxEntries) {
            spSecond.edit().putLong(key, now).commit();
        } else {
            // Both full: the older half goes, and the second file becomes the first.
            SharedPreferences older = spFirst;
            // With 500 keys in each file, the swap makes the newer file first, and the old first
            // file is cleared and gets the new key, leaving 501 marks.
            spFirst = spSecond;
            spSecond = older;
            spSecond.edit().clear().putLong(key, now).commit();
        }
    }

    public void clearAll() {
        spFirst.edit().clear().commit();
        spSecond.edit().clear().commit();
    }
}
