/*
 * Finishes the given activity after 300 seconds without a restartTimer call, using one daemon
 * scheduler thread; each restart replaces the pending finish task, and stop cancels it and shuts
 * the scheduler down.
 */
package com.zxing.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

	private static final int TIMEOUT_SECONDS = 300;

	private final Activity activity;
	private final ScheduledExecutorService executor;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		executor = Executors
				.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
		future = null;
		restartTimer();
	}

	public void restartTimer() {
		cancelTask();
		future = executor.schedule(new FinishListener(activity),
				TIMEOUT_SECONDS, TimeUnit.SECONDS);
	}

	private void cancelTask() {
		if (future != null) {
			// Passing true interrupts the task if it is already running.
			future.cancel(true);
			future = null;
		}
	}

	public void stop() {
		cancelTask();
		// After shutdown, a later restartTimer call is rejected by the executor and throws.
		executor.shutdown();
	}

	private static final class DaemonThreadFactory implements
			ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			// A daemon thread does not keep the JVM running at exit.
			thread.setDaemon(true);
			return thread;
		}
	}

	/** Closes the scan screen when the inactivity timeout fires. */
	private static final class FinishListener implements Runnable {
		private final Activity activity;

		FinishListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}

}
