/*
 * Fetches one page of actions of a given type on a target and passes the list to the app listener.
 * setup builds a request with user id, timestamp, target, action type, offset and limit. It signs
 * the request last and creates the response listener. networkCall sends both, so setup must come
 * first. Nothing is cached, so every call goes to the server.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.request.GetActionsByTargetRequest;
import com.alnofen.protocol.response.GetActionsByTargetResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.List;

public class GetActionsByTargetJob extends Job {

    private RequestListener<GetActionsByTargetResponse, List<Action>> mDataRequestListener;

    public GetActionsByTargetJob(AlnofenApplication application) {
        super(application);
    }

    public GetActionsByTargetJob setup(String targetType, String targetId, String actionType,
                                       int offset, int limit, ApiTaskListener<List<Action>> appRequestListener) {

        mRequest = new GetActionsByTargetRequest()
                .setUserId(getUserId())
                .setCurrentTimestamp();
        ((GetActionsByTargetRequest) mRequest)
                .setTargetType(targetType)
                .setTargetId(targetId)
                .setActionType(actionType)
                .setOffset(offset)
                .setLimit(limit)
                .sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetActionsByTargetResponse, List<Action>>() {
            @Override
            public void onSuccess(GetActionsByTargetResponse response) {
                // A failed result goes to onResultFailed, and the app listener's onSuccess is
                // skipped. Otherwise the listener receives the response's action list unchanged.
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    mListener.onSuccess(response.getActions());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);

        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().getActionsByTarget((GetActionsByTargetRequest) mRequest, mDataRequestListener);
    }

}
