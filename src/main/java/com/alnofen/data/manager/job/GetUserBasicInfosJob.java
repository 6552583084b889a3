/*
 * Loads basic info for a set of user ids, answering from the cache when it can and from the server
 * otherwise. setup builds the request, derives a cache key from it and wraps the caller's listener
 * so that a successful server reply is stored under that key. execute first runs a BaseTask that
 * reads the cache; a hit goes to the caller directly and a miss triggers networkCall.
 */
package com.alnofen.data.manager.job;

import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.request.GetUserBasicInfosRequest;
import com.alnofen.protocol.response.GetUserBasicInfosResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;
import com.alnofen.utility.Utility;

import java.util.Set;

public class GetUserBasicInfosJob extends CacheJob {
	private RequestListener<GetUserBasicInfosResponse, Set<UserBasicInfo>> mDataRequestListener;
	
	public GetUserBasicInfosJob(AlnofenApplication application) {
		super(application);
	}

	public GetUserBasicInfosJob setup(Set<String> targetUsersIds, ApiTaskListener<Set<UserBasicInfo>> appRequestListener) {
		mRequest = new GetUserBasicInfosRequest().setUserId(getUserId());
		((GetUserBasicInfosRequest) mRequest).setTargetUsersIds(targetUsersIds);
		// Taken before the timestamp and signature are added, so the key depends on the user and
		// target ids and not on when the call is made; two calls for the same ids share one cache
		// entry.
		mRequestKey = ((GetUserBasicInfosRequest) mRequest).toString();
		((GetUserBasicInfosRequest) mRequest).setCurrentTimestamp().sign(getSecretKey(), mEncoder);
		
		mDataRequestListener = new RequestListener<GetUserBasicInfosResponse, Set<UserBasicInfo>>(){
			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			public void onSuccess(GetUserBasicInfosResponse response) {
				if (isResultFailed(response)) {
					onResultFailed(response);
				} else {
					// Stores the whole response text so execute can rebuild it with parseFrom on a
					// later call.
					saveData(mRequestKey, response.toString());
					mListener.onSuccess(response.getUsersBasicInfos());
				}
			}
		};
		
		mDataRequestListener.setListener(appRequestListener);
		
		return this;
	}

	// Serves cached data when available, otherwise falls back to the network call.
	protected boolean execute() {
		BaseTask<Set<UserBasicInfo>> loadTask = new BaseTask<Set<UserBasicInfo>>(){
			@Override
			public Set<UserBasicInfo> call() throws Exception {
				Set<UserBasicInfo> usersBasicInfos = null;
				// With NO_CACHE the cache is not read, so the result stays null and onSuccess goes
				// to the network.
				if (mCachePlan != NO_CACHE) {
					String value = getData(mRequestKey);
					if (value != null) {
						GetUserBasicInfosResponse response = (GetUserBasicInfosResponse) GetUserBasicInfosResponse.parseFrom(value);
						usersBasicInfos = response.getUsersBasicInfos();
					}
				}
				return usersBasicInfos;
			}
			
			protected void onSuccess(Set<UserBasicInfo> usersBasicInfos) throws Exception {
				if (usersBasicInfos != null) {
					super.onSuccess(usersBasicInfos);
				} else {
					networkCall();
				}
			}
			
	        public void onException(Exception ex) {
	        	super.onException(ex);
	            Utility.showToastText(mApplication, getString(R.string.error_network));
	        }
		};
		// Unlike Job.execute, this path does not check or change the ready state, and it returns
		// true on every call.
		loadTask.setListener(mDataRequestListener.getListener());
		loadTask.execute();
		
		return true;
	}

	
	protected void networkCall() {
		getNetworkClient().getUserBasicInfos((GetUserBasicInfosRequest)mRequest, mDataRequestListener);
	}
}
