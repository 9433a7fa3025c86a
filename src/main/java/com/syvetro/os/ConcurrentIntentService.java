/*
 * Runs each started intent on a fixed pool of three worker threads, created in onCreate and shut
 * down in onDestroy. onStartCommand filters intents through shouldHandle, puts the accepted ones
 * in an unbounded queue, and tells the system whether to redeliver an intent after the process is
 * killed.
 */
package com.syvetro.os;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An IntentService whose intents run on a small thread pool instead of one worker, so a long job
 * (a download) does not hold up a short one (a check). shouldHandle runs first on the main
 * thread and may drop an intent.
 */
public abstract class ConcurrentIntentService extends Service {

    private static final int THREADS = 3;

    private final String name;
    private final boolean redelivery;
    private ThreadPoolExecutor executor;

    public ConcurrentIntentService(String name, boolean redelivery) {
        this.name = name;
        this.redelivery = redelivery;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Core and maximum size are both three and the queue is unbounded, so a fourth intent
        // waits for a free thread rather than adding one.
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ConcurrentIntentService[" + name + "]");
                    }
                });
        // Idle threads end after 30 seconds, so a quiet service holds none.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent is ignored instead of being passed to shouldHandle.
        if (intent != null && shouldHandle(intent)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    onHandleIntent(intent);
                }
            });
        }
        // With redelivery, an intent still being handled when the process dies is sent again;
        // otherwise it is dropped.
        return redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * Drops the intents that wait for a thread; the running ones go on.
     */
    protected void clearQueue() {
        if (executor != null) {
            executor.getQueue().clear();
        }
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new work but lets the running and queued intents finish.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs on a pool thread. */
    protected abstract void onHandleIntent(Intent intent);

    /** Runs on the main thread before the intent is queued; false drops it. */
    protected boolean shouldHandle(Intent intent) {
        return true;
    }
}
