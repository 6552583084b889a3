/*
 * Fetches posts by id and hands them to the caller as a set of PostMessageItem. setup signs the
 * request after the post ids are set and wraps the caller's listener. The wrapper converts each
 * Post of a successful response, and passes a failed result to onResultFailed instead.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.request.GetPostsRequest;
import com.alnofen.protocol.response.GetPostsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.HashSet;
import java.util.Set;

public class GetPostsJob extends Job {

    private RequestListener<GetPostsResponse, Set<PostMessageItem>> mDataRequestListener;

    public GetPostsJob(AlnofenApplication application) {
        super(application);
    }

    public GetPostsJob setup(Set<String> postIds, final ApiTaskListener<Set<PostMessageItem>> appRequestListener) {
        mRequest = new GetPostsRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((GetPostsRequest) mRequest).setPostIds(postIds).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetPostsResponse, Set<PostMessageItem>>() {
            @Override
            public void onSuccess(GetPostsResponse response) {
                if (!isResultFailed(response)) {
                    // A HashSet keeps no order, so callers cannot rely on the response's post
                    // order. Items that are equal under PostMessageItem's equals collapse into
                    // one.
                    Set<PostMessageItem> postMessageItems = new HashSet<>();
                    for (Post post : response.getPosts()) {
                        postMessageItems.add(new PostMessageItem(post));
                    }
                    mListener.onSuccess(postMessageItems);
                } else {
                    onResultFailed(response);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    protected void networkCall() {
        getNetworkClient().getPosts((GetPostsRequest) mRequest, mDataRequestListener);
    }

}
