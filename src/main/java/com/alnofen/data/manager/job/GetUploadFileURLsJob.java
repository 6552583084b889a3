/*
 * Requests upload URLs for the given object keys and store types, signed with the account's secret
 * key.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.GetUploadFileURLsRequest;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.BaseListener;

import java.util.List;

public class GetUploadFileURLsJob extends Job {

	private BaseListener<GetUploadFileURLsResponse> mDataRequestListener;
	
	public GetUploadFileURLsJob(AlnofenApplication application) {
		super(application);
	}

	public GetUploadFileURLsJob setup(List<String> objectKeys, List<String> storeTypes, ApiTaskListener<GetUploadFileURLsResponse> appRequestListener) {
		mRequest = new GetUploadFileURLsRequest().setUserId(getUserId()).setCurrentTimestamp();
		((GetUploadFileURLsRequest) mRequest).setObjectKeys(objectKeys).setStoreTypes(storeTypes).sign(getSecretKey(), mEncoder);
		// The caller's listener goes to the network client as is, with no result-state check or
		// error toast, so it gets the raw response; the cast throws ClassCastException at run time
		// if the listener is not a BaseListener, and a null passes through.
		mDataRequestListener = (BaseListener) appRequestListener;
		return this;
	}

	protected void networkCall() {
		getNetworkClient().getUploadFileURLs((GetUploadFileURLsRequest)mRequest, mDataRequestListener);
	}
}
