/*
 * Receives task callbacks typed T and forwards the start, failure, interruption and finally
 * callbacks to an optional listener typed K, skipping each one when no listener is set.
 */
package com.alnofen.thread.listener;

public class RequestListener<T, K> implements ApiTaskListener<T> {

	protected ApiTaskListener<K> mListener;

	/**
	 * Returns this so the call can be chained.
	 */
	public RequestListener<T, K> setListener(ApiTaskListener<K> listener) {
		this.mListener = listener;
		return this;
	}

	public ApiTaskListener<K> getListener() {
		return mListener;
	}

	@Override
	public void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExecute();
		}
	}

	/**
	 * The T result is not forwarded, since mListener expects K, so this method does nothing here.
	 */
	@Override
	public void onSuccess(T t) {
	}

	@Override
	public void onException(Exception e) {
		if (mListener != null) {
			mListener.onException(e);
		}
	}

	@Override
	public void onFinally() {
		if (mListener != null) {
			mListener.onFinally();
		}
	}

	@Override
	public void onInterrupted(Exception e) {
		if (mListener != null) {
			mListener.onInterrupted(e);
		}
	}

}
