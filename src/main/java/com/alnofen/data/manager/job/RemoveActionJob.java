/*
 * Removes an action on the server for the current user: setup builds and signs a
 * RemoveActionRequest and wraps the caller's listener, and networkCall later hands both to the
 * network client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.RemoveActionRequest;
import com.alnofen.protocol.response.RemoveActionResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class RemoveActionJob extends Job {
    private RequestListener<RemoveActionResponse, Void> mDataRequestListener;

    public RemoveActionJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * Must run before networkCall, which casts mRequest to RemoveActionRequest and passes
     * mDataRequestListener, both of which are set only here. The request is signed after the
     * action id is set, and the job is returned for chaining.
     */
    public RemoveActionJob setup(String actionId, ApiTaskListener<Void> appRequestListener) {
        mRequest = new RemoveActionRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((RemoveActionRequest) mRequest).setActionId(actionId).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<RemoveActionResponse, Void>() {
            @Override
            public void onSuccess(RemoveActionResponse result) {
                // A response flagged as failed goes to onResultFailed; otherwise mListener
                // receives null, since this job has no result value to report.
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
        getNetworkClient().removeAction((RemoveActionRequest) mRequest, mDataRequestListener);
    }

}
