/*
 * Fetches the daily update info for the current user and passes it to the app listener. setup
 * builds and signs the request, which carries only user id and timestamp, and creates the response
 * listener. networkCall then sends both, so setup has to come first.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.DailyUpdateInfo;
import com.alnofen.protocol.request.DailyUpdateRequest;
import com.alnofen.protocol.response.DailyUpdateResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class DailyUpdateJob extends Job {

    private RequestListener<DailyUpdateResponse, DailyUpdateInfo> mDataRequestListener;

    public DailyUpdateJob(AlnofenApplication application) {
        super(application);
    }

    public DailyUpdateJob setup(ApiTaskListener<DailyUpdateInfo> appRequestListener) {

        mRequest = new DailyUpdateRequest()
                .setUserId(getUserId())
                .setCurrentTimestamp();
        ((AuthRequest) mRequest).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<DailyUpdateResponse, DailyUpdateInfo>() {
            @Override
            public void onSuccess(DailyUpdateResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    // On success, the DailyUpdateInfo object goes to the app listener unchanged.
                    mListener.onSuccess(response.getDailyUpdateInfo());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);

        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().dailyUpdate((DailyUpdateRequest) mRequest, mDataRequestListener);
    }

    /**
     * Because this body is empty, a failed daily-update result is dropped here, and the app
     * listener gets no callback for it.
     */
    @Override
    protected void onResultFailed(Response response) {

    }

}
