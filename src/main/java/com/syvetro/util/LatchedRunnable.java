/*
 * Runs a shared task only after the start latch opens, and counts down the done latch in finally,
 * so waiters are released even if the task throws or the wait is interrupted.
 */
package com.syvetro.util;

import java.util.concurrent.CountDownLatch;

class LatchedRunnable implements Runnable
{
	private final CountDownLatch startSignal;

	private final CountDownLatch doneSignal;

	private final Runnable task;

	LatchedRunnable(CountDownLatch doneSignal, CountDownLatch startSignal, Runnable task)
	{
		this.doneSignal = doneSignal;
		this.startSignal = startSignal;
		this.task = task;
	}

	@Override
	public void run()
	{
		try
		{
			startSignal.await();
			task.run();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			doneSignal.countDown();
		}
	}
}
