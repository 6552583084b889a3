/*
 * Asks the server to email an activation code to the current user. The request carries only user
 * id, timestamp and signature. setup must run before networkCall, which sends the request together
 * with the listener built in setup.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.request.EmailActivationCodeRequest;
import com.alnofen.protocol.response.EmailActivationCodeResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class EmailActivationCodeJob extends Job {

    private RequestListener<EmailActivationCodeResponse, Void> mDataRequestListener;

    public EmailActivationCodeJob(AlnofenApplication application) {
        super(application);
    }

    public EmailActivationCodeJob setup(ApiTaskListener<Void> appRequestListener) {

        mRequest = new EmailActivationCodeRequest()
                .setUserId(getUserId())
                .setCurrentTimestamp();
        ((AuthRequest) mRequest).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<EmailActivationCodeResponse, Void>() {
            @Override
            public void onSuccess(EmailActivationCodeResponse response) {
                // A failed result goes to onResultFailed. Otherwise the app listener receives
                // null, since this call has no payload to deliver.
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
        getNetworkClient().emailActivationCode((EmailActivationCodeRequest) mRequest, mDataRequestListener);
    }

}
