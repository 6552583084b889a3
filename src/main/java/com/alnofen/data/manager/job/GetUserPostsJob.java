/*
 * Fetches a page of posts by one target user and converts each Post to a PostMessageItem in a
 * separate task before reporting to the caller. setup signs a request carrying target id, offset
 * and limit; networkCall sends it when Job.execute runs. On a good reply a BaseTask builds the
 * list and forwards its outcome, while failed results, exceptions and interruptions go straight to
 * the caller, each followed by onFinally.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.request.GetUserPostsRequest;
import com.alnofen.protocol.response.GetUserPostsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

public class GetUserPostsJob extends Job {

	private RequestListener<GetUserPostsResponse, List<PostMessageItem>> mDataRequestListener;
	
	public GetUserPostsJob(AlnofenApplication application) {
		super(application);
	}

	public GetUserPostsJob setup(String targetUserId, int offset, int limit, final ApiTaskListener<List<PostMessageItem>> appRequestListener) {
		mRequest = new GetUserPostsRequest().setUserId(getUserId()).setCurrentTimestamp();
		((GetUserPostsRequest) mRequest).setTargetUserId(targetUserId).setOffset(offset).setLimit(limit).sign(getSecretKey(), mEncoder);
		
		mDataRequestListener = new RequestListener<GetUserPostsResponse, List<PostMessageItem>>(){

			@Override
			public void onPreExecute() {
				if (appRequestListener != null) appRequestListener.onPreExecute();
			}

			@Override
			public void onSuccess(final GetUserPostsResponse response) {
				if (isResultFailed(response)) {
					onResultFailed(response);
					// The failed branch starts no task, so it ends the call with onFinally itself
					// after the error toast.
					if (appRequestListener != null) appRequestListener.onFinally();
				} else {
					BaseTask<List<PostMessageItem>> parsingTask = new BaseTask<List<PostMessageItem>>(){

						@Override
						public List<PostMessageItem> call() throws Exception {
							List<PostMessageItem> postMessageItems = new ArrayList<PostMessageItem>();
							// response is final so the task's call can read it; the list follows
							// response order.
							for (Post post : response.getPosts()) {
								postMessageItems.add(new PostMessageItem(post));
							}
							return postMessageItems;
						}

						@Override
						protected void onSuccess(List<PostMessageItem> postMessageItems) throws Exception {
							if (appRequestListener != null) appRequestListener.onSuccess(postMessageItems);
						}

						@Override
						public void onException(Exception ex) {
							if (appRequestListener != null) appRequestListener.onException(ex);
						}

						@Override
						public void onFinally() {
							if (appRequestListener != null) appRequestListener.onFinally();
						}

						@Override
						public void onInterrupted(Exception ex) {
							if (appRequestListener != null) appRequestListener.onInterrupted(ex);
						}};

					parsingTask.execute();
				}
			}

			@Override
			public void onException(Exception ex) {
				// Network-level exceptions skip parsing, so the caller gets onException and then
				// onFinally, in that order.
				if (appRequestListener != null) { 
					appRequestListener.onException(ex);
					appRequestListener.onFinally();
				}
			}

			// Empty because each branch above already sends the caller's onFinally, directly or
			// through the parsing task.
			@Override
			public void onFinally() {
				
			}

			@Override
			public void onInterrupted(Exception ex) {
				if (appRequestListener != null) {
					appRequestListener.onInterrupted(ex);
					appRequestListener.onFinally();
				}
			}
		};
		return this;
	}

	protected void networkCall() {
		getNetworkClient().getUserPosts((GetUserPostsRequest)mRequest, mDataRequestListener);
	}

}
