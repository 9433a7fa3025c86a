/*
 * Tracks per-uid database state in Android sparse arrays: lock objects, open helpers, reference
 * counts and flags. getLock creates the lock for a uid the first time it is asked for and returns
 * the same object afterwards. incrementRef, decrementRef and isUnreferenced share refCounts, and
 * closeAll empties both the helper map and the counts.
 */
package com.tortatix.veltavo.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

class DBHolder {
        SparseBooleanArray flags = new SparseBooleanArray();
        SparseArray<Object> locks = new SparseArray<Object>();
        SparseArray<SQLiteOpenHelper> helpers = new SparseArray<SQLiteOpenHelper>();
        SparseIntArray refCounts = new SparseIntArray();

        private synchronized void removeLock(int uid) {
            locks.remove(uid);
        }

        /**
         * Synchronized so that two threads asking for the same uid get one shared lock object and
         * never two separate ones.
         */
        synchronized Object getLock(int uid) {
            if (locks == null) {
                locks = new SparseArray<Object>();
            }
            Object lock;
            if (locks.get(uid) != null) {
                lock = locks.get(uid);
            } else {
                lock = new Object();
                locks.put(uid, lock);
            }
            return lock;
        }

        void closeAll() {
            for (int i = 0; i < helpers.size(); i++) {
                helpers.valueAt(i).close();
            }
            helpers.clear();
            refCounts.clear();
        }

        void incrementRef(int uid) {
            // SparseIntArray.get returns 0 for a missing key, so an unseen uid starts at 1.
            // decrementRef stops at 0.
            if (refCounts.get(uid) > 0)
                refCounts.put(uid, refCounts.get(uid) + 1);
            else
                refCounts.put(uid, 1);
        }

        void decrementRef(int uid) {
            if (refCounts.get(uid) > 0) {
                refCounts.put(uid, refCounts.get(uid) - 1 < 0 ? 0 : refCounts.get(uid) - 1);
            }
        }

        boolean isUnreferenced(int uid) {
            return refCounts.get(uid) <= 0;
        }
    }
