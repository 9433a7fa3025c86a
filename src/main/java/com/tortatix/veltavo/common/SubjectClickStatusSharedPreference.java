/*
 * Records click times in milliseconds under keys built from a prefix and an id. The keys are
 * spread across two private preference files that act as alternating buckets, which keeps storage
 * bounded. New keys fill the first file up to maxEntries and then the second; when the second
 * fills, the first is wiped, and if both are ever full the second is wiped and restarted with the
 * new key. Lookups check the first file and then the second. A key found in either file counts as
 * clicked.
 */
package com.tortatix.veltavo.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.veltavo.ui.forum.bean.Subject;

public class SubjectClickStatusSharedPreference {
    private static final String recommendOpenFirstSpKey = "recommendOpenFirstSP";
    private static final String recommendOpenSecondSpKey = "recommendOpenSecondSP";
    private static SubjectClickStatusSharedPreference instance;

    private Context appContext;

    private SharedPreferences spFirst;
    private SharedPreferences spSecond;

    /**
     * Cap per file. Every save counts entries through getAll(), so the cost of a save grows with
     * this number.
     */
    private int maxEntries = 512;

    private SubjectClickStatusSharedPreference(Context context) {
        this.appContext = context.getApplicationContext();
        spFirst = appContext.getSharedPreferences(recommendOpenFirstSpKey, Context.MODE_PRIVATE);
        spSecond = appContext.getSharedPreferences(recommendOpenSecondSpKey, Context.MODE_PRIVATE);
    }

    private int countEntries(SharedPreferences sharedPreferences) {
        return sharedPreferences.getAll().size();
    }

    /**
     * Creates the instance at most once under the class lock; later calls return it whatever
     * context they pass.
     */
    public static SubjectClickStatusSharedPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (SubjectClickStatusSharedPreference.class) {
                if (instance == null) {
                    instance = new SubjectClickStatusSharedPreference(context);
                }
            }
        }
        return instance;
    }

    /**
     * Trace with cap 512: keys 1 to 512 go to the first file, and keys 513 to 1024 go to the
     * second. Writing key 1024 brings the second file to 512, which wipes the first file, so key
     * 1025 lands in the first file again and keys 1 to 512 are forgotten.
     */
    private void saveTimestamp(String key, long clickTime) {
        if (countEntries(spFirst) < maxEntries) {
            spFirst.edit().putLong(key, clickTime).commit();
        } else if (countEntries(spSecond) < maxEntries) {
            spSecond.edit().putLong(key, clickTime).commit();
            // Wiping the first file once the second reaches the cap frees it for the next batch,
            // so roughly 2×maxEntries keys are kept at most.
            if (countEntries(spSecond) == maxEntries) {
                spFirst.edit().clear().commit();
            }
        } else {
            // Reached only when both files are at the cap. Android applies clear() before the puts
            // in the same commit, so the second file ends up holding just this key.
            spSecond.edit().clear().putLong(key, clickTime).commit();
        }
    }

    /**
     * Returns 0 both for an unknown key and for a stored 0; use isClicked to tell them apart.
     */
    private long readTimestamp(String key) {
        long timestamp = 0;
        int status = locateKey(key);
        switch (status) {
            case 1:
                timestamp = spFirst.getLong(key, 0);
                break;
            case 2:
                timestamp = spSecond.getLong(key, 0);
                break;
            default:
                break;
        }
        return timestamp;
    }

    private String buildKey(String id, String prefix) {
        return prefix + "_" + id;
    }


    /**
     * A known key has its time refreshed in place without changing entry counts; an unknown key
     * goes through saveTimestamp and may trigger a wipe.
     */
    private void updateTimestamp(String key) {
        int status = locateKey(key);
        long now = System.currentTimeMillis();
        switch (status) {
            case 1:
                spFirst.edit().putLong(key, now).commit();
                break;
            case 2:
                spSecond.edit().putLong(key, now).commit();
                break;
            default:
                saveTimestamp(key, now);
        }
    }

    private String buildSubjectKey(Subject subject, String prefix) {
        // Uses subject.tid, so prefix "rec" with tid 42 gives "rec_42", the same key that
        // buildKey("42", "rec") produces; subject and id calls share entries.
        return prefix + "_" + subject.tid;
    }

    /**
     * Returns 1 for the first file, 2 for the second and -1 for neither. The first file is checked
     * first, so it wins if both hold the key.
     */
    public int locateKey(String key) {
        if (spFirst.contains(key)) {
            return 1;
        } else if (spSecond.contains(key)) {
            return 2;
        } else {
            return -1;
        }
    }

    public long getClickTime(String subId, String prefix) {
        String key = buildKey(subId, prefix);
        return readTimestamp(key);
    }

    public void clearAll() {
        spFirst.edit().clear().commit();
        spSecond.edit().clear().commit();
    }
    public boolean isClicked(Subject subject, String prefix) {
        return locateKey(buildSubjectKey(subject, prefix)) != -1;
    }

    public long getSubjectClickTime(Subject subject, String prefix) {
        return readTimestamp(buildSubjectKey(subject, prefix));
    }

    public void markClicked(String id, String prefix) {
        updateTimestamp(buildKey(id, prefix));
    }

    public void markSubjectClicked(Subject subject, String prefix) {
        updateTimestamp(buildSubjectKey(subject, prefix));
    }
}
