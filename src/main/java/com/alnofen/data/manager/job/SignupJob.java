/*
 * Creates a new account. setup builds an unsigned SignUpRequest from the name, email, password and
 * gender. On success, the job logs the account in with the server's secret key, user id, sequence
 * id, credits, daily bonus and active flag, plus the values passed to setup. The constructor maps
 * the "sign.up.email.exists" error code to a localized message.
 */
package com.alnofen.data.manager.job;

import com.alnofen.account.Account;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.SignUpRequest;
import com.alnofen.protocol.response.SignUpResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class SignupJob extends Job {
    private RequestListener<SignUpResponse, Void> mDataRequestListener;

    public SignupJob(AlnofenApplication application) {
        super(application);
        setErrorCodeMessage("sign.up.email.exists",
                getString(R.string.error_email_has_registered));
    }

    /**
     * name, email and gender are final because the anonymous listener reads them later to fill the
     * account; password is only put on the request, not kept.
     */
    public SignupJob setup(final String name, final String email, String password, final int gender,
                           ApiTaskListener<Void> appRequestListener) {
        // No user id or timestamp is set and sign is not called, unlike the jobs for a logged-in
        // user.
        mRequest = new SignUpRequest().setName(name).setEmail(email).setPassword(password).setGender(gender);
        mDataRequestListener = new RequestListener<SignUpResponse, Void>() {
            @Override
            public void onSuccess(SignUpResponse result) {
                if (isResultFailed(result)) {
                    onResultFailed(result);
                } else {
                    Account account = mApplication.getAccount();
                    // Local login happens before mListener.onSuccess, so the caller sees a
                    // logged-in account. The fifth argument is passed as an empty string.
                    account.login(
                            result.getSecretKey(),
                            result.getUserId(),
                            result.getUserSequenceId(),
                            name,
                            "",
                            gender,
                            email,
                            result.getCredits(),
                            result.getDailyBonus(),
                            result.isActive());
                    mListener.onSuccess(null);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().signup((SignUpRequest) mRequest, mDataRequestListener);
    }
}
