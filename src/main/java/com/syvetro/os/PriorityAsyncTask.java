package com.syvetro.os;

import android.os.AsyncTask;

/**
 * The library's background task: the AsyncTask contract (doInBackground on a worker thread,
 * onPostExecute on the main thread). THREAD_POOL_EXECUTOR runs tasks in parallel; execute runs
 * them one after another.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
