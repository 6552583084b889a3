/*
 * Publishes a post: setup builds and signs an UploadPostRequest with the body, an access type and
 * the ids of users given access, wraps the caller's listener, and networkCall sends both through
 * the network client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.UploadPostRequest;
import com.alnofen.protocol.response.UploadPostResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.Set;

public class UploadPostJob extends Job {
    private RequestListener<UploadPostResponse, Void> mDataRequestListener;

    public UploadPostJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * Must run before networkCall, which casts mRequest to UploadPostRequest. The chain ends with
     * sign, after the body and access fields are set.
     */
    public UploadPostJob setup(String body, int accessType, Set<String> accessUserIds, ApiTaskListener<Void> appRequestListener) {
        mRequest = new UploadPostRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((UploadPostRequest) mRequest).setBody(body).setAccessType(accessType).setAccessUserIds(accessUserIds)
                .sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<UploadPostResponse, Void>() {
            @Override
            public void onSuccess(UploadPostResponse result) {
                // A failed result goes to onResultFailed; success reports null to mListener.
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
        getNetworkClient().uploadPost((UploadPostRequest) mRequest, mDataRequestListener);
    }
}
