/*
 * Wraps one scheduled pool of four threads: schedule() queues a delayed task, cancelAll() empties
 * the pending queue, and shutdown() stops new work.
 */
package com.altedex.bubble.util;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the tasks of one banner or interstitial on worker threads.
 */
public class TaskScheduler {

	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4);

	/**
	 * @return true when the task could NOT be scheduled
	 */
	public boolean schedule(Runnable task, long delay, TimeUnit unit) {
		try {
			executor.schedule(task, delay, unit);
			return false;
		} catch (RejectedExecutionException e) {
			L.e("TaskScheduler", "schedule refused", e);
			// A shut-down pool refuses new tasks; the caller then gets true and the task never
			// runs.
			return true;
		}
	}

	// Drops the tasks that have not started yet.
	public void cancelAll() {
		executor.getQueue().clear();
	}

	public void shutdown() {
		executor.shutdown();
	}
}
