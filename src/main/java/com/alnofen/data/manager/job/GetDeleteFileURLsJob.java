/*
 * Requests a list of URLs for deleting stored files, identified by object keys and store types.
 * setup builds and signs the request and wraps the caller's listener. networkCall then sends the
 * request through the network client, and the wrapper either reports a failed result or hands the
 * response's URL list to the caller.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.GetDeleteFileURLsRequest;
import com.alnofen.protocol.response.GetDeleteFileURLsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.List;

public class GetDeleteFileURLsJob extends Job {

    private RequestListener<GetDeleteFileURLsResponse, List<String>> mDataRequestListener;

    public GetDeleteFileURLsJob(AlnofenApplication application) {
        super(application);
    }

    public GetDeleteFileURLsJob setup(List<String> objectKeys, List<String> storeTypes, final ApiTaskListener<List<String>> appRequestListener) {
        // sign is called only after the user id, timestamp, keys and store types are all set, so
        // every field is in place before signing.
        mRequest = new GetDeleteFileURLsRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((GetDeleteFileURLsRequest) mRequest).setObjectKeys(objectKeys).setStoreTypes(storeTypes).sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetDeleteFileURLsResponse, List<String>>() {
            @Override
            public void onSuccess(GetDeleteFileURLsResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    mListener.onSuccess(response.getDeleteURLs());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    protected void networkCall() {
        getNetworkClient().getDeleteFileURLs((GetDeleteFileURLsRequest) mRequest, mDataRequestListener);
    }

}
