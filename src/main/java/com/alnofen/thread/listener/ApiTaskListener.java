/*
 * Callbacks for a task's start, result, failure, interruption and final step.
 */
package com.alnofen.thread.listener;

public interface ApiTaskListener<T> {

	void onPreExecute();
	
	void onSuccess(T t);
	
	void onException(Exception e);
	
	void onFinally();

	void onInterrupted(Exception e);
}
