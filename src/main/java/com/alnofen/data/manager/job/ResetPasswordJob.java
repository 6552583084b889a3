/*
 * Resets a password using an email and a verification code: the constructor registers a message
 * for the "exceed.trial.number" error code, setup builds the request and wraps the caller's
 * listener, and networkCall sends it through the network client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.ResetPasswordRequest;
import com.alnofen.protocol.response.ResetPasswordResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class ResetPasswordJob  extends Job {

    private RequestListener<ResetPasswordResponse, Void> mDataRequestListener;

    public ResetPasswordJob(AlnofenApplication application) {
        super(application);

        // Ties this server error code to a specific message through the base Job, so this failure
        // has its own text rather than a generic one.
        setErrorCodeMessage("exceed.trial.number", "Exceeds trial numbers, please try a new code.");
    }

    public ResetPasswordJob setup(String email, String newPassword, String verificationCode, ApiTaskListener<Void> appRequestListener) {
        // Unlike the signed jobs, this request carries no user id, timestamp or signature; only
        // the email, new password and code are set on it.
        mRequest = new ResetPasswordRequest().setEmail(email).setNewPassword(newPassword).setVerificationCode(verificationCode);
        mDataRequestListener = new RequestListener<ResetPasswordResponse, Void>() {
            @Override
            public void onSuccess(ResetPasswordResponse resetPasswordResponse) {
                // On failure onResultFailed handles the response; on success mListener receives
                // null.
                if (isResultFailed(resetPasswordResponse)) {
                    onResultFailed(resetPasswordResponse);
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
        getNetworkClient().resetPassword((ResetPasswordRequest) mRequest, mDataRequestListener);
    }

}
