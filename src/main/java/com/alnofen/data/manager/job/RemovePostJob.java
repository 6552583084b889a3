/*
 * Removes a post on the server for the current user: setup builds a RemovePostRequest with a
 * target type and id, signs it and wraps the caller's listener, and networkCall sends both through
 * the network client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.RemovePostRequest;
import com.alnofen.protocol.response.RemovePostResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class RemovePostJob extends Job{
    private RequestListener<RemovePostResponse, Void> mDataRequestListener;

    public RemovePostJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * targetId is stored as the post id. Call this before networkCall, which depends on the
     * mRequest and mDataRequestListener set here. The job is returned so calls can be chained.
     */
    public RemovePostJob setup(String targetType, String targetId, ApiTaskListener<Void> appRequestListener) {
        mRequest = new RemovePostRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((RemovePostRequest) mRequest).setTargetType(targetType).setPostId(targetId).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<RemovePostResponse, Void>() {
            @Override
            public void onSuccess(RemovePostResponse result) {
                // Failed results are routed to onResultFailed; success reports null, because
                // removal yields no value.
                if (isResultFailed(result)) {
                    onResultFailed(result);
                } else {
                    mListener.onSuccess(null);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().removePost((RemovePostRequest) mRequest, mDataRequestListener);
    }

}
