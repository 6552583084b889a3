/*
 * Exchanges the account's current secret key for a new one returned by the server and then
 * notifies the caller with a null result.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.RefreshSecretKeyRequest;
import com.alnofen.protocol.response.RefreshSecretKeyResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

public class RefreshSecretKeyJob extends Job {

	private RequestListener<RefreshSecretKeyResponse, Void> mDataRequestListener;
	
	public RefreshSecretKeyJob(AlnofenApplication application) {
		super(application);
	}

	public RefreshSecretKeyJob setup(ApiTaskListener<Void> appRequestListener) {
		// The request carries the current key and is signed with it, both read when setup runs.
		mRequest = new RefreshSecretKeyRequest().setUserId(getUserId()).setCurrentTimestamp();
		((RefreshSecretKeyRequest) mRequest).setSecretKey(getSecretKey()).sign(getSecretKey(), mEncoder);
		mDataRequestListener = new RequestListener<RefreshSecretKeyResponse, Void>(){
			@Override
			public void onSuccess(RefreshSecretKeyResponse response) {
				if (isResultFailed(response)) {
					onResultFailed(response);
				} else {
					// Replaces the account's key; jobs set up after this sign with the new key,
					// while jobs already set up keep the signature made in their own setup.
					setSecretKey(response.getNewSecretKey());
					mListener.onSuccess(null);
				}
			}
		};
		
		mDataRequestListener.setListener(appRequestListener);
		return this;
	}

	protected void networkCall() {
		getNetworkClient().refreshSecretKey((RefreshSecretKeyRequest)mRequest, mDataRequestListener);
	}

}
