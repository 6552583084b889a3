/*
 * Signs the user in with email and password and, on success, stores the returned key, ids and
 * profile fields in the account before telling the caller.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.LoginRequest;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.utility.Time;

public class LoginJob extends Job {

	private RequestListener<LoginResponse, Void> mDataRequestListener;
	
	public LoginJob(AlnofenApplication application) {
		super(application);
	}

	public LoginJob setup(final String email, String password, ApiTaskListener<Void> appRequestListener) {
		// Unlike the other jobs, no user id, timestamp or signature is added; the secret key comes
		// from the reply.
		mRequest = new LoginRequest().setEmail(email).setPassword(password);
		
		mDataRequestListener = new RequestListener<LoginResponse, Void>(){
			
			@Override
			public void onSuccess(LoginResponse response) {
				if (isResultFailed(response)) {
					// Must run before onResultFailed so getErrorMessage finds this text for
					// exceed.trial.number, with the remaining block time filled in.
					setErrorCodeMessage("exceed.trial.number", "Exceeds trial numbers, please try again in " + Time.getRemainedTime(response.getBlockedTimeRemaining()) + ".");
					onResultFailed(response);
				} else {
					// email is final so this anonymous listener can read it; the caller gets a
					// null result because the type is Void.
					mApplication.getAccount().login(response.getSecretKey(), response.getUserId(), response.getUserSequenceId(), response.getName(), response.getResources(), response.getGender(), email, response.getCredits(), response.getDailyBonus(), response.isActive());
					mListener.onSuccess(null);
				}
			}
		};
		
		mDataRequestListener.setListener(appRequestListener);
		
		return this;
	}

	protected void networkCall() {
		getNetworkClient().login((LoginRequest)mRequest, mDataRequestListener);
	}

}
