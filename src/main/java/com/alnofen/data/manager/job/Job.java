/*
 * Base for one-shot server calls: each job holds a request, a per-job copy of the error messages
 * and a READY, WORKING, FINISHED state. Subclasses fill mRequest and a listener in their setup
 * methods and override networkCall; commit calls execute, which runs networkCall once from READY
 * and moves the job to WORKING. Helpers reach the account, caches and network client through the
 * application on each call, and the result helpers turn a failed response into a toast whose text
 * comes from the error-code map.
 */
package com.alnofen.data.manager.job;

import com.alnofen.account.Account;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.cache.DataCache;
import com.alnofen.data.cache.DiskCache;
import com.alnofen.data.cache.MemCache;
import com.alnofen.db.models.DaoSession;
import com.alnofen.network.NetworkClient;
import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.Result;
import com.alnofen.utility.Base64Encoder;
import com.alnofen.utility.Time;
import com.alnofen.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class Job {
	public final int READY = 0;
	public final int WORKING = 1;
	public final int FINISHED = 2;
	
	/**
	 * Starts at READY; setStart and setFinished move it forward and no method here moves it back
	 * to READY.
	 */
	private int mState = READY;

	protected AlnofenApplication mApplication;
	
	private Map<String, String> mErrorMessages;
	
	protected Request mRequest;
	protected Base64Encoder mEncoder;
	
	public Job(AlnofenApplication application) {
		mApplication = application;
		
		// Copied into a new map so setErrorCodeMessage changes only this job's messages, not the
		// shared defaults.
		mErrorMessages = new HashMap<String, String>(Result.ErrorCode.getErrorMessages());
		
		mEncoder = new Base64Encoder();
	}
	
	public void setErrorCodeMessage(String errorCode, String errorMessage) {
		mErrorMessages.put(errorCode, errorMessage);
	}
	
	public DaoSession getDaoSession() {
		return mApplication.getDataManager().getDataCache().getDaoSession();
	}
	
	public NetworkClient getNetworkClient() {
		return mApplication.getDataManager().getNetworkClient();
	}
	
	public DataCache getDataCache() {
		return mApplication.getDataManager().getDataCache();
	}
	
	public DiskCache getDiskCache() {
		return mApplication.getDataManager().getDataCache().getDiskCache();
	}
	
	public MemCache getMemCache() {
		return mApplication.getDataManager().getDataCache().getMemCache();
	}
	
	public Account getAccount() {
		return mApplication.getAccount();
	}
	
	public String getUserId() {
		return mApplication.getAccount().getUserId();
	}
	
	public String getSecretKey() {
		return mApplication.getAccount().getSecretKey();
	}
	
	public void setSecretKey(String secretKey) {
		mApplication.getAccount().setSecretKey(secretKey);
	}
	
	public void setStart() {
		mState = WORKING;
	}
	
	public void setFinished() {
		mState = FINISHED;
	}
	
	public boolean isFinished() {
		return (mState == FINISHED);
	}
	
	public boolean isReady() {
		return (mState == READY);
	}
	
	public String getString(int resourceId) {
		return mApplication.getResources().getString(resourceId);
	}
	
    protected String getErrorMessage(Response response) {
        // The per-job map is read first, the user.blocked text then overrides it with the
        // remaining block time, and a code with no entry falls back to Unknown Error.
        String errorCode = response.getResult().getErrorCode();
        String errorMessage = mErrorMessages.get(errorCode);
        
        if ("user.blocked".equals(errorCode)) {
        	errorMessage = "You are blocked from using Alnofen for violating Terms of Service. You can still access Alnofen after " + Time.getRemainedTime(response.getBlockedTimeRemaining()) + ". Please contact support team if you have any questions.";
        }
        
        if (errorMessage == null) {
        	errorMessage = "Unknown Error";
        }
        return errorMessage;
    }
    
    protected boolean isResultFailed(Response response) {
    	return (response.getResult().getResultState() != Result.SUCCESS);
    }
    
    protected void onResultFailed(Response response) {
    	String errorMessage = getErrorMessage(response);
    	Utility.showToastText(mApplication, errorMessage);
    }
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object instanceof Job) {
			Job job = (Job) object;
			// Two jobs match when their requests are equal; a job whose request is still null
			// equals nothing, not even itself.
			if (mRequest != null && mRequest.equals(job.mRequest)) {
				result = true;
			}
		}
		return result;
	}
	
	protected void networkCall() {
	}
	
	protected boolean execute() {
		boolean result = false;
		// Only a READY job runs, so a second commit on the same job does nothing and execute
		// returns false.
		if (isReady()) {
			setStart();
			networkCall();
			result = true;
		}
		return result;
	}
	
	public void commit() {
		execute();
	}
}
