/*
 * Loads the signed-in user's basic profile, going to the cache first unless the cache plan is
 * NO_CACHE. A BaseTask reads the response stored under a key made from the unsigned request and
 * hands its UserBasicInfo to the caller. If nothing is stored, it sends the request through the
 * network client. A successful network response also copies active state, credits, daily bonus,
 * email, ids, name and gender into the account, and replaces the cached response.
 */
package com.alnofen.data.manager.job;

import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.request.GetPersonalInfoRequest;
import com.alnofen.protocol.response.GetPersonalInfoResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;
import com.alnofen.utility.Utility;

public class GetPersonalInfoJob extends CacheJob {

    private RequestListener<GetPersonalInfoResponse, UserBasicInfo> mDataRequestListener;

    public GetPersonalInfoJob(AlnofenApplication application) {
        super(application);
    }

    public GetPersonalInfoJob setup(final ApiTaskListener<UserBasicInfo> appRequestListener) {
        mRequest = new GetPersonalInfoRequest().setUserId(getUserId());

        // The key is built before the timestamp and signature are added, so neither can make it
        // differ between calls. At this point the request holds only the user id.
        mRequestKey = mRequest.toString();

        ((AuthRequest) mRequest).setCurrentTimestamp().sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<GetPersonalInfoResponse, UserBasicInfo>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onSuccess(GetPersonalInfoResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    UserBasicInfo userBasicInfo = response.getUserBasicInfo();

                    // The account is updated only from a fresh network result. A cached answer
                    // returns UserBasicInfo without touching the account.
                    getAccount().setActive(response.isActive());
                    getAccount().setCredits(response.getCredits());
                    getAccount().setDailyBonus(response.getDailyBonus());
                    getAccount().setEmail(response.getEmail());
                    getAccount().setUserId(userBasicInfo.getUserId());
                    getAccount().setUserSequenceID(userBasicInfo.getUserSequenceId());
                    getAccount().setUserName(userBasicInfo.getName());
                    getAccount().setGender(userBasicInfo.getGender());

                    saveData(mRequestKey, response.toString());
                    mListener.onSuccess(userBasicInfo);
                }
            }
        };

        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected boolean execute() {
        BaseTask<UserBasicInfo> loadTask = new BaseTask<UserBasicInfo>() {
            @Override
            public UserBasicInfo call() throws Exception {
                UserBasicInfo info = null;
                // When mCachePlan equals NO_CACHE the stored value is ignored and call returns
                // null, which sends the request to the network.
                if (mCachePlan != NO_CACHE) {
                    String value = getData(mRequestKey);
                    if (value != null) {
                        GetPersonalInfoResponse response = (GetPersonalInfoResponse) GetPersonalInfoResponse.parseFrom(value);
                        info = response.getUserBasicInfo();
                    }
                }
                return info;
            }

            @Override
            protected void onSuccess(UserBasicInfo userBasicInfo) throws Exception {
                // A null result, whether from a cache miss or a skipped cache, triggers the
                // network call instead of reaching the caller.
                if (userBasicInfo != null) {
                    super.onSuccess(userBasicInfo);
                } else {
                    networkCall();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                // Besides forwarding the exception, a load failure also shows the network error
                // toast.
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }

            @Override
            public void onFinally() {
                super.onFinally();
            }
        };
        loadTask.setListener(mDataRequestListener.getListener());
        loadTask.execute();
        return true;
    }

    protected void networkCall() {
        getNetworkClient().getPersonalInfo((GetPersonalInfoRequest) mRequest, mDataRequestListener);
    }

}
