/*
 * Activates the current account with an activation code. setup builds and signs a
 * SetActiveRequest. On a successful response the job marks the account active, stores the returned
 * credits and daily bonus, shows a toast built from three string resources, and then notifies the
 * caller. A failed result marks the account inactive before the base failure handling runs.
 */
package com.alnofen.data.manager.job;

import com.alnofen.account.Account;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.request.SetActiveRequest;
import com.alnofen.protocol.response.SetActiveResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.utility.Utility;

public class SetActiveJob extends Job {
    private RequestListener<SetActiveResponse, Void> mDataRequestListener;

    public SetActiveJob(AlnofenApplication application) {
        super(application);
        // Gives this error code its own message, the same text ResetPasswordJob registers.
        setErrorCodeMessage("exceed.trial.number", "Exceeds trial numbers, please try a new code.");
    }

    /**
     * Overrides the base failure path so the stored account is marked inactive first, after which
     * the base class handles the response as usual.
     */
    @Override
    protected void onResultFailed(Response response) {
        // error set account not active
        mApplication.getAccount().setActive(false);
        super.onResultFailed(response);
    }

    public SetActiveJob setup(String activationCode, ApiTaskListener<Void> appRequestListener) {
        mRequest = new SetActiveRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((SetActiveRequest) mRequest).setActivationCode(activationCode).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<SetActiveResponse, Void>() {
            @Override
            public void onSuccess(SetActiveResponse result) {
                if (isResultFailed(result)) {
                    onResultFailed(result);
                } else {
                    // Account state is updated before the toast and the callback, so both see the
                    // new active flag, credits and bonus.
                    Account account = mApplication.getAccount();
                    account.setActive(true);
                    account.setCredits(result.getCredits());
                    account.setDailyBonus(result.getDailyBonus());

                    // The message is resource text interleaved with the stored values. With 50
                    // credits and a bonus of 5, it reads success1 + "50" + success2 + "5" +
                    // success3.
                    StringBuilder sb = new StringBuilder();
                    sb.append(mApplication.getString(R.string.dialog_activation_success1));
                    sb.append(account.getCredits());
                    sb.append(mApplication.getString(R.string.dialog_activation_success2));
                    sb.append(account.getDailyBonus());
                    sb.append(mApplication.getString(R.string.dialog_activation_success3));

                    Utility.showToastText(mApplication, sb.toString());
                    // The caller is notified only after the toast call.
                    mListener.onSuccess(null);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().setActive((SetActiveRequest) mRequest, mDataRequestListener);
    }

}
