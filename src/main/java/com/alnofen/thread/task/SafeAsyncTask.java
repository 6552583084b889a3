/*
 * execute runs onPreExecute on the main thread, then call on a shared pool thread, then posts
 * onSuccess or the exception hooks back to the main looper, with onFinally last on each path.
 * Exceptions from onPreExecute and onSuccess go through the same handleException routing as those
 * from call.
 */
package com.alnofen.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs {@link #call()} on a background thread and the pre-execute, success,
 * exception, interrupted and finally hooks on the main looper.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {
	/**
	 * One cached pool serves all tasks; its threads are daemons, so they don't keep the process
	 * alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "SafeAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void execute() {
		Runnable start = new Runnable() {
			@Override
			public void run() {
				try {
					onPreExecute();
				} catch (Exception e) {
					// If onPreExecute fails, call never runs, and the exception hooks and
					// onFinally run at once.
					handleException(e);
					onFinally();
					return;
				}
				EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						runInBackground();
					}
				});
			}
		};
		// On the main thread the start runs at once, so onPreExecute completes before execute
		// returns; from any other thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			mHandler.post(start);
		}
	}

	private void runInBackground() {
		try {
			final ResultT result = call();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						onSuccess(result);
					} catch (Exception e) {
						handleException(e);
					} finally {
						onFinally();
					}
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						handleException(e);
					} finally {
						onFinally();
					}
				}
			});
		}
	}

	private void handleException(Exception e) {
		// Interrupt-type exceptions go to onInterrupted, which by default forwards to onException.
		if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
			onInterrupted(e);
		} else {
			onException(e);
		}
	}

	public boolean isCancelled() {
		return false;
	}

	protected void onPreExecute() throws Exception {
	}

	protected void onSuccess(ResultT t) throws Exception {
	}

	protected void onInterrupted(Exception e) {
		onException(e);
	}

	protected void onException(Exception e) throws RuntimeException {
		e.printStackTrace();
	}

	protected void onFinally() throws RuntimeException {
	}
}
