/*
 * Keeps one process-wide SettingStatistics snapshot, cached in memory and persisted through
 * SPManager, and pushes each change to listeners on the main thread. Local actions adjust counters
 * directly, and collection changes call markDirty; flushPendingUpdate then starts a Timer whose
 * UpdateTask runs at once and every 30 minutes. When the user is logged in, the task sets
 * pendingCount from the drafts and requests server stats, which return through notifySuccess into
 * setStatistics. When the user is logged out, it counts saved news and subject rows instead.
 */
package com.tortatix.veltavo.ui.my.stat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.NetRequestCallBack;
import com.tortatix.veltavo.ui.NetRequestWarpper;
import com.tortatix.veltavo.ui.user.common.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SettingStatisticsManager implements NetRequestCallBack {
    /**
     * 1000 ms × 60 × 30 = 1,800,000 ms, the Timer period.
     */
    private static final int UPDATE_INTERVAL = 1000 * 60 * 30;
    /**
     * Null until getStatistics first loads it from SPManager.
     */
    private AtomicReference<SettingStatistics> statistics = new AtomicReference<>(null);
    /**
     * A plain ArrayList with no locking; add and remove listeners on the main thread, where
     * notifyListeners iterates the list, to avoid a ConcurrentModificationException.
     */
    List<OnUpdateListener> listeners = new ArrayList<>();
    private Handler handler;
    private static SettingStatisticsManager instance;
    Context context;
    private AtomicLong lastUpdateTime = new AtomicLong(0);
    /**
     * True while a server request is in flight; notifySuccess and notifyFailed clear it, and so
     * does the end of the logged-out branch.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set by local collection changes and by a login. flushPendingUpdate reads it to decide whether
     * to refresh from the server.
     */
    private AtomicBoolean dirty = new AtomicBoolean(false);
    private Timer timer;

    /**
     * Synchronized so that concurrent first calls build only one instance; context arguments
     * passed after that are ignored.
     */
    public static synchronized SettingStatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingStatisticsManager(context);
        }
        return instance;
    }

    private SettingStatisticsManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        lastUpdateTime.set(SPManager.getInstance(context).getSettingStatisticsLastUpdateTime());
    }

    public interface OnUpdateListener {
        void onUpdate(SettingStatistics statistics);
    }

    /**
     * Each listener gets getStatistics() as it stands when the posted Runnable runs, not when the
     * post was made, so several quick changes may all deliver the latest values.
     */
    final void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUpdateListener listener : listeners) {
                    listener.onUpdate(getStatistics());
                }
            }
        });
    }

    public SettingStatistics getStatistics() {
        if (statistics.get() == null) {
            statistics.set(SPManager.getInstance(context).getSettingStatistics());
        }
        return statistics.get();
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime.set(lastUpdateTime);
        SPManager.getInstance(context).setSettingStatisticsLastUpdateTime(lastUpdateTime);
    }

    /**
     * Copies pendingCount from the current snapshot into the incoming one; for example, with 3
     * drafts counted locally the new object also keeps 3. A null argument skips the copy and
     * clears both the cache and the stored value.
     */
    public void setStatistics(SettingStatistics statistics) {
        if (statistics != null) {
            statistics.setPendingCount(getStatistics().getPendingCount());
        }
        this.statistics.set(statistics);
        SPManager.getInstance(context).setSettingStatistics(statistics);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Callers may leave out the amount: addAttention() adds 1, addAttention(5) adds 5, and further
     * arguments are ignored. It changes collectionNum, then marks the data dirty so the next flush
     * fetches fresh stats.
     */
    public void addAttention(int... howMany) {
        // Locking on the class object keeps the read-modify-write of the counters in step across
        // threads.
        synchronized (SettingStatisticsManager.class) {
            int count = 1;
            if (howMany.length > 0) {
                count = howMany[0];
            }
            int currentCollection = getStatistics().getCollectionNum();
            getStatistics().setCollectionNum(currentCollection + count);
            notifyListeners();
            markDirty();
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTime.get();
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * There is no lower bound, so calling this at 0 gives -1.
     */
    public void decrementAttention() {
        synchronized (SettingStatisticsManager.class) {
            int currentCollection = getStatistics().getCollectionNum();
            getStatistics().setCollectionNum(currentCollection - 1);
            notifyListeners();
            markDirty();
        }
    }

    /**
     * Does not mark dirty; the next UpdateTask run overwrites pendingCount with the draft count
     * anyway.
     */
    public void incrementPending() {
        synchronized (SettingStatisticsManager.class) {
            int currentPending = getStatistics().getPendingCount();
            getStatistics().setPendingCount(currentPending + 1);
            notifyListeners();
        }
    }

    public void decrementPending() {
        synchronized (SettingStatisticsManager.class) {
            int currentPending = getStatistics().getPendingCount();
            getStatistics().setPendingCount(currentPending - 1);
            notifyListeners();
        }
    }

    public void incrementMyThread() {
        synchronized (SettingStatisticsManager.class) {
            int current = getStatistics().getMyThreadNum();
            getStatistics().setMyThreadNum(current + 1);
            notifyListeners();
        }
    }

    /**
     * Schedules only if something was marked dirty since the last flush, then clears the flag; if
     * nothing is dirty, the timer is left alone.
     */
    public void flushPendingUpdate() {
        if (dirty.get()) {
            scheduleUpdateTask();
        }
        dirty.set(false);
    }

    public void markDirty() {
        dirty.set(true);
    }

    /**
     * Cancels any earlier Timer so that a single periodic task remains; the new one runs at once
     * (delay 0) and then every UPDATE_INTERVAL, each time on a new Timer thread.
     */
    public void scheduleUpdateTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new UpdateTask(this), 0, UPDATE_INTERVAL);
    }

    /**
     * Runs on the Timer's background thread, so the database and network calls stay off the main
     * thread, and results reach the UI through notifyListeners.
     */
    static class UpdateTask extends TimerTask {
        final SettingStatisticsManager manager;

        UpdateTask(SettingStatisticsManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            // Skips the run only when a request is pending and the user is logged in; a logged-out
            // run goes ahead even while requesting is true.
            if (manager.requesting.get() && UserManager.getInstance(manager.context).isLoggedIn()) {
                return;
            }
            // Set before branching; on the logged-in path it stays true until a network callback
            // clears it.
            manager.requesting.set(true);
            if (UserManager.getInstance(manager.context).isLoggedIn()) {
                // Replaces any value built up by incrementPending and decrementPending with the
                // number of draft rows.
                int count = DBInstance.getInstance(manager.context).getDraftList().size();
                manager.getStatistics().setPendingCount(count);
                manager.notifyListeners();
                HashMap<String, String> params = new HashMap<>();
                Downloader.getInstance(manager.context).addCommonParams(params);
                // Requests SETTING_STAT with no cache; the result comes back through this
                // manager's NetRequestCallBack methods.
                NetRequestWarpper.getInstance(manager.context).requestNoCache(Parsing.SETTING_STAT,
                        params,
                        new TypeToken<ResultBean<SettingStatistics>>() {

                        }, 1, manager, null, null);
            } else {
                // When logged out, the collection count is local: saved news rows plus subject
                // rows, so 4 news rows and 2 subject rows give 6.
                int collection = DBInstance.getInstance(manager.context).getNewsList().size()
                        + DBInstance.getInstance(manager.context).getSubjectList().size();
                manager.getStatistics().setCollectionNum(collection);
                manager.notifyListeners();
                manager.requesting.set(false);
            }
        }
    }

    /**
     * The three first-page callbacks do nothing; only notifySuccess and notifyFailed act on this
     * request.
     */
    @Override
    public void notifyFirstPageCacheMissHit(Parsing parsing, boolean canShuldShowLoginPopView, boolean shouldUpdateCache, boolean hasMorePage, Object tag) {

    }

    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object obj, String mMessage, boolean isCache, boolean hasMorePage, boolean needGet, Object tag) {

    }

    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing, Object obj, String mMessage, boolean isCache, boolean shouldUpdateCache, boolean hasMorePage, Object tag) {

    }

    @Override
    public void notifySuccess(Parsing parsing, Object obj, String mMessage, boolean shouldUpdateCache, boolean hasMore, Object tag) {
        if (UserManager.getInstance(context).isLoggedIn()) {
            // The request is typed ResultBean<SettingStatistics>, and obj is cast to the payload
            // class. The result is dropped if the user is no longer logged in; the next run may
            // request again either way.
            SettingStatistics statistics = (SettingStatistics) obj;
            // setStatistics keeps the local pendingCount and persists the new snapshot.
            getInstance(context).setStatistics(statistics);
            notifyListeners();
        }
        requesting.set(false);
    }

    @Override
    public void notifyFailed(Parsing parsing, String msg, boolean shouldUpdateCache, boolean hasMorePage, int requestCode, Object tag) {
        // A failure only clears requesting; the cached stats stay, and the timer tries again at
        // its next period.
        requesting.set(false);
    }
}
