/*
 * Fetches the UserStats of one target user with a signed request and passes it to the caller on a
 * successful result.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.item.UserStats;
import com.alnofen.protocol.request.GetUserStatsRequest;
import com.alnofen.protocol.response.GetUserStatsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class GetUserStatsJob extends Job {
	private RequestListener<GetUserStatsResponse, UserStats> mDataRequestListener;
	
	public GetUserStatsJob(AlnofenApplication application) {
		super(application);
	}

	public GetUserStatsJob setup(String targetUserId, ApiTaskListener<UserStats> appRequestListener) {
		mRequest = new GetUserStatsRequest().setUserId(getUserId()).setCurrentTimestamp();
		((GetUserStatsRequest) mRequest).setTargetUserId(targetUserId).sign(getSecretKey(), mEncoder);
		
		mDataRequestListener = new RequestListener<GetUserStatsResponse, UserStats>(){
			@Override
			public void onSuccess(GetUserStatsResponse response) {
				// Any result state other than Result.SUCCESS shows the mapped error toast instead
				// of reaching the caller's onSuccess.
				if (isResultFailed(response)) {
					onResultFailed(response);
				} else {
					mListener.onSuccess(response.getUserStats());
				}
			}
		};
		
		
		// Links the caller's listener so mListener.onSuccess above reaches it; setup must run
		// before commit because networkCall uses both fields it fills.
		mDataRequestListener.setListener(appRequestListener);
		return this;
	}

	protected void networkCall() {
		getNetworkClient().getUserStats((GetUserStatsRequest)mRequest, mDataRequestListener);
	}
}
