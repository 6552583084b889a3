/*
 * No-op implementation of every ApiTaskListener callback, so subclasses override only the ones
 * they need.
 */
package com.alnofen.thread.listener;

public class BaseListener<T> implements ApiTaskListener<T> {

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onSuccess(T t) {
	}

	@Override
	public void onException(Exception e) {
	}

	@Override
	public void onFinally() {
	}

	@Override
	public void onInterrupted(Exception e) {
	}

}
