/*
 * Asks the server about relationships between the signed-in user and a list of target user ids,
 * and passes the returned list of strings to the caller.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.GetRelationshipsRequest;
import com.alnofen.protocol.response.GetRelationshipsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.List;

public class GetRelationshipsJob extends Job {
	private RequestListener<GetRelationshipsResponse, List<String>> mDataRequestListener;
	
	public GetRelationshipsJob(AlnofenApplication application) {
		super(application);
	}

	public GetRelationshipsJob setup(List<String> targetUserIds, ApiTaskListener<List<String>> appRequestListener) {
		mRequest = new GetRelationshipsRequest().setUserId(getUserId()).setCurrentTimestamp();
		((GetRelationshipsRequest) mRequest).setTargetUserIds(targetUserIds).sign(getSecretKey(), mEncoder);
		
		mDataRequestListener = new RequestListener<GetRelationshipsResponse, List<String>>(){
			@Override
			public void onSuccess(GetRelationshipsResponse response) {
				// A failed result only shows the error toast; mListener receives onSuccess only
				// when the result state is Result.SUCCESS.
				if (isResultFailed(response)) {
					onResultFailed(response);
				} else {
					mListener.onSuccess(response.getRelationships());
				}
			}
		};
		
		// Only onSuccess is overridden above; the other callbacks keep RequestListener's own
		// handling with this listener.
		mDataRequestListener.setListener(appRequestListener);
		
		return this;
	}

	protected void networkCall() {
		getNetworkClient().getRelationships((GetRelationshipsRequest)mRequest, mDataRequestListener);
	}
}
