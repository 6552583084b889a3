/*
 * Loads a page of the news feed between a start and an end time, up to a limit, and turns each
 * returned Post into a PostMessageItem. The wrapper built in setup is never attached with
 * setListener. Instead, each of its callbacks forwards straight to the caller's listener, and
 * every forward is null-checked. The item list is built inside a BaseTask, so on success the
 * caller's onSuccess and onFinally come from that task rather than from the network callback.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.request.GetNewsFeedRequest;
import com.alnofen.protocol.response.GetNewsFeedResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

public class GetNewsFeedJob extends Job {

    private RequestListener<GetNewsFeedResponse, List<PostMessageItem>> mDataRequestListener;

    public GetNewsFeedJob(AlnofenApplication application) {
        super(application);
    }

    public GetNewsFeedJob setup(long startTime, long endTime, int limit, final ApiTaskListener<List<PostMessageItem>> appRequestListener) {
        mRequest = new GetNewsFeedRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((GetNewsFeedRequest) mRequest).setStartTime(startTime).setEndTime(endTime).setLimit(limit).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetNewsFeedResponse, List<PostMessageItem>>() {
            @Override
            public void onPreExecute() {
                if (appRequestListener != null) {
                    appRequestListener.onPreExecute();
                }
            }

            @Override
            public void onSuccess(final GetNewsFeedResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                    // The wrapper's own onFinally does nothing, so this failed-result path has to
                    // end the caller's call itself.
                    if (appRequestListener != null) appRequestListener.onFinally();
                } else {
                    // Each of the task's callbacks (onSuccess, onException, onInterrupted and
                    // onFinally) forwards to the caller. On this path the caller's onFinally
                    // therefore comes from the task, not from the wrapper.
                    BaseTask<List<PostMessageItem>> parsingTask = new BaseTask<List<PostMessageItem>>() {
                        @Override
                        public List<PostMessageItem> call() throws Exception {
                            List<PostMessageItem> postMessageItems = new ArrayList<>();
                            // Each Post yields one PostMessageItem, kept in response order. An
                            // empty post list gives an empty list, not null.
                            for (Post post : response.getPosts()) {
                                postMessageItems.add(new PostMessageItem(post));
                            }
                            return postMessageItems;
                        }

                        @Override
                        protected void onSuccess(List<PostMessageItem> postMessageItems) throws Exception {
                            if (appRequestListener != null) {
                                appRequestListener.onSuccess(postMessageItems);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            if (appRequestListener != null) {
                                appRequestListener.onException(e);
                            }
                        }

                        @Override
                        public void onFinally() {
                            if (appRequestListener != null) {
                                appRequestListener.onFinally();
                            }
                        }

                        @Override
                        public void onInterrupted(Exception e) {
                            if (appRequestListener != null) {
                                appRequestListener.onInterrupted(e);
                            }
                        }
                    };
                    parsingTask.execute();
                }
            }

            @Override
            public void onException(Exception e) {
                // Like the failed-result path, this one calls the caller's onFinally itself,
                // because the wrapper's onFinally is empty.
                if (appRequestListener != null) {
                    appRequestListener.onException(e);
                    appRequestListener.onFinally();
                }
            }

            @Override
            public void onFinally() {
            }

            @Override
            public void onInterrupted(Exception e) {
                if (appRequestListener != null) {
                    appRequestListener.onInterrupted(e);
                    appRequestListener.onFinally();
                }
            }

        };
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().getNewsFeed((GetNewsFeedRequest) mRequest, mDataRequestListener);
    }
}
