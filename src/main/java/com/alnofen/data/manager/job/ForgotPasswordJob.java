/*
 * Starts a password reset for an email address by sending a request that carries only that email.
 * Unlike the other jobs here, it sets no user id or timestamp and does not sign the request. setup
 * creates the request and the listener, and networkCall sends them.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.ForgotPasswordRequest;
import com.alnofen.protocol.response.ForgotPasswordResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class ForgotPasswordJob extends Job {

    private RequestListener<ForgotPasswordResponse, Void> mDataRequestListener;

    public ForgotPasswordJob(AlnofenApplication application) {
        super(application);
    }

    public ForgotPasswordJob setup(String email, ApiTaskListener<Void> appRequestListener) {

        mRequest = new ForgotPasswordRequest().setEmail(email);

        mDataRequestListener = new RequestListener<ForgotPasswordResponse, Void>() {
            @Override
            public void onSuccess(ForgotPasswordResponse response) {
                // On success the app listener gets null. A failed result goes to onResultFailed
                // instead.
                if (isResultFailed(response)) {
                    onResultFailed(response);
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
        getNetworkClient().forgotPassword((ForgotPasswordRequest) mRequest, mDataRequestListener);
    }

}
