/*
 * Updates the current user's profile: setup builds and signs an UpdateUserInfoRequest with the
 * name, gender, phone and resources, wraps the caller's listener, and networkCall sends it through
 * the network client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.UpdateUserInfoRequest;
import com.alnofen.protocol.response.UpdateUserInfoResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class UpdateUserInfoJob extends Job {
    private RequestListener<UpdateUserInfoResponse, Void> mDataRequestListener;

    public UpdateUserInfoJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * Every field is set unconditionally, so all four values go into each request, and signing
     * follows them. Run this before networkCall, which casts mRequest to UpdateUserInfoRequest.
     */
    public UpdateUserInfoJob setup(String name, int gender, String phone, String resources, ApiTaskListener<Void> appRequestListener) {
        mRequest = new UpdateUserInfoRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((UpdateUserInfoRequest) mRequest).setName(name).setGender(gender).setPhone(phone).setResources(resources).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<UpdateUserInfoResponse, Void>() {
            @Override
            public void onSuccess(UpdateUserInfoResponse updateUserInfoResponse) {
                // Failures go to onResultFailed. Success passes null to mListener and changes no
                // local account state in this job.
                if (isResultFailed(updateUserInfoResponse)) {
                    onResultFailed(updateUserInfoResponse);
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
        getNetworkClient().updateUserInfo((UpdateUserInfoRequest) mRequest, mDataRequestListener);
    }

}
