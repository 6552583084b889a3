/*
 * Searches for people with paging, optionally filtered by name and target sequence id: setup
 * builds and signs a SearchPeopleRequest, networkCall runs it through the network client, and the
 * response's user id list is passed to the caller's listener.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.request.SearchPeopleRequest;
import com.alnofen.protocol.response.SearchPeopleResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.List;

public class SearchPeopleJob extends Job {

    private RequestListener<SearchPeopleResponse, List<String>> mDataRequestListener;

    public SearchPeopleJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * offset and limit are primitive ints and are always set, while name and targetSequenceId are
     * boxed so that null can mean the filter was not given. This must run before networkCall.
     */
    public SearchPeopleJob setup(String name, Long targetSequenceId, int offset, int limit, ApiTaskListener<List<String>> appRequestListener) {
        mRequest = new SearchPeopleRequest().setUserId(getUserId()).setCurrentTimestamp();
        // A null filter is skipped entirely, so the request keeps whatever value the request class
        // starts with for that field.
        if (name != null) {
            ((SearchPeopleRequest) mRequest).setName(name);
        }
        if (targetSequenceId != null) {
            ((SearchPeopleRequest) mRequest).setTargetSequenceId(targetSequenceId);
        }
        ((SearchPeopleRequest) mRequest).setLimit(limit).setOffset(offset);
        ((AuthRequest) mRequest).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<SearchPeopleResponse, List<String>>() {
            @Override
            public void onSuccess(SearchPeopleResponse searchPeopleResponse) {
                if (isResultFailed(searchPeopleResponse)) {
                    onResultFailed(searchPeopleResponse);
                } else {
                    // Only the user ids from the response are passed on, as a List<String>.
                    mListener.onSuccess(searchPeopleResponse.getUserIds());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().searchPeople((SearchPeopleRequest) mRequest, mDataRequestListener);
    }
}
