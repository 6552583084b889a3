/*
 * Async task that forwards its pre-execute, success, failure and finally callbacks to an optional
 * ApiTaskListener, each guarded by a null check.
 */
package com.alnofen.thread.task;

import com.alnofen.thread.listener.ApiTaskListener;

public class BaseTask<T> extends SafeAsyncTask<T> {

	protected ApiTaskListener<T> mListener;

	@SuppressWarnings("unchecked")
	public BaseTask<T> setListener(ApiTaskListener<T> listener) {
		this.mListener = listener;
		return this;
	}

	@Override
	public T call() throws Exception {
		return null;
	}

	@Override
	protected void onPreExecute() throws Exception {
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	@Override
	protected void onSuccess(T t) throws Exception {
		// A cancelled task's result is dropped instead of being delivered.
		if (!isCancelled() && mListener != null) {
			mListener.onSuccess(t);
		}
	}

	@Override
	protected void onFinally() {
		if (mListener != null) {
			mListener.onFinally();
		}
	}

	@Override
	protected void onException(Exception e) {
		// The superclass handling runs before the listener is told.
		super.onException(e);
		if (mListener != null) {
			mListener.onException(e);
		}
	}

	@Override
	protected void onInterrupted(Exception e) {
		super.onInterrupted(e);
	}

}
