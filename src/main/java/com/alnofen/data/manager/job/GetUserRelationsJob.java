/*
 * Lists the user ids tied to a target user by a given relation type, one page at a time through
 * offset and limit, and hands that list to the caller after a successful result.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.GetUserRelationsRequest;
import com.alnofen.protocol.response.GetUserRelationsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.List;

public class GetUserRelationsJob extends Job {

	private RequestListener<GetUserRelationsResponse, List<String>> mDataRequestListener;
	
	public GetUserRelationsJob(AlnofenApplication application) {
		super(application);
	}

	public GetUserRelationsJob setup(String targetUserId, String relationType, int offset, int limit, ApiTaskListener<List<String>> appRequestListener) {
		mRequest = new GetUserRelationsRequest().setUserId(getUserId()).setCurrentTimestamp();
		((GetUserRelationsRequest) mRequest).setTargetUserId(targetUserId).setRelationType(relationType).setOffset(offset).setLimit(limit).sign(getSecretKey(), mEncoder);
		mDataRequestListener = new RequestListener<GetUserRelationsResponse, List<String>>(){
			@Override
			public void onSuccess(GetUserRelationsResponse response) {
				// On failure the toast from onResultFailed is the only reaction here; the list is
				// forwarded only when the result state is Result.SUCCESS.
				if (isResultFailed(response)) {
					onResultFailed(response);
				} else {
					mListener.onSuccess(response.getUserIds());
				}
			}
		};
		
		// mListener inside onSuccess refers to this listener, so it has to be attached before
		// commit runs the job.
		mDataRequestListener.setListener(appRequestListener);
		
		return this;
	}

	protected void networkCall() {
		getNetworkClient().getUserRelations((GetUserRelationsRequest)mRequest, mDataRequestListener);
	}

}
