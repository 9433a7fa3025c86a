/*
 * Logs rough measurements of code passed as a Runnable: heap growth across one run, summed time
 * over repeated runs, and time for several threads running the same task at once. The concurrent
 * case wraps each thread's task in a LatchedRunnable sharing one start latch and one done latch,
 * so every thread is created and parked before timing begins.
 */
package com.syvetro.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * 内存消耗、性能分析
 */
public final class PerformanceUtil
{
	private static final String STOP_WATCH_TAG = "StopWatch";

	private static final String MEMORY_TAG = "Memory";

	/**
	 * 测量单次运行的内存消耗
	 * 
	 * @param run
	 *            执行内容
	 */
	public static void measureMemory(Runnable run)
	{
		try
		{
			Log.d(MEMORY_TAG, "[start]");
			// Used heap is total minus free, and the logged figure is the change across the run,
			// so a garbage collection during the run can make it small or negative.
			long initial = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
			run.run();
			long memories = 0L;
			memories += (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) - initial;

			Log.d(MEMORY_TAG, "memory used:" + memories + "bytes");
		}
		catch (Exception e)
		{
			Log.e(MEMORY_TAG, "[error]" + e.getMessage());
		}
		finally
		{
			Log.d(MEMORY_TAG, "[end]");
		}
	}

	/**
	 * 测量运行多次的总耗时
	 * 
	 * @param run
	 *            执行内容
	 * @param loop
	 *            次数
	 * @throws IllegalArgumentException
	 *             次数不大于0时
	 */
	public static void measureLoopTime(Runnable run, int loop)
	{
		if (loop <= 0) throw new IllegalArgumentException();
		try
		{
			Log.d(STOP_WATCH_TAG, "[start] loop-" + loop + "times");
			long start = 0L, end = 0L;
			long elapsed = 0L;
			for (int i = 0; i < loop; i++)
			{
				// Only the task itself is timed, in milliseconds; loop and logging costs fall
				// outside. Three runs of 4, 5 and 6 ms log 15.
				start = SystemClock.elapsedRealtime();
				run.run();
				end = SystemClock.elapsedRealtime();
				elapsed += end - start;
			}
			Log.d(STOP_WATCH_TAG, "time elapsed:" + elapsed);
		}
		catch (Exception e)
		{
			Log.e(STOP_WATCH_TAG, "[error]" + e.getMessage());
		}
		finally
		{
			Log.d(STOP_WATCH_TAG, "[end]");
		}
	}

	/**
	 * 测量单次运行的耗时
	 * 
	 * @param run
	 *            执行内容
	 */
	public static void measureTime(Runnable run)
	{
		measureLoopTime(run, 1);
	}

	/**
	 * 测量并发执行的耗时
	 * 
	 * @param run
	 *            执行内容
	 * @param concurrency
	 *            并发数
	 * @throws IllegalArgumentException
	 *             并发数不大于0时
	 * @throws InterruptedException
	 */
	public static void measureConcurrent(Runnable run, int concurrency) throws InterruptedException
	{
		if (concurrency <= 0) throw new IllegalArgumentException();
		final CountDownLatch startGate = new CountDownLatch(1);
		final CountDownLatch endGate = new CountDownLatch(concurrency);
		for (int i = 0; i < concurrency; i++)
		{
			Thread t = new Thread(new LatchedRunnable(endGate, startGate, run));
			t.start();
		}
		Log.d(STOP_WATCH_TAG, "[start] task number:" + concurrency);
		long start = SystemClock.elapsedRealtime();
		// The clock is read before the gate opens, which releases all parked threads together; the
		// await returns once each has counted down.
		startGate.countDown();
		endGate.await();
		long end = SystemClock.elapsedRealtime();
		Log.d(STOP_WATCH_TAG, "time elapsed:" + (end - start));
	}
}
