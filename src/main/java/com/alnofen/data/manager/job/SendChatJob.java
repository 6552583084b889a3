/*
 * Sends a chat message to a set of users: setup builds and signs a SendChatRequest with the body
 * and receiver ids, wraps the caller's listener, and networkCall passes both to the network
 * client.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.SendChatRequest;
import com.alnofen.protocol.response.SendChatResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import java.util.Set;

public class SendChatJob  extends Job{

    private RequestListener<SendChatResponse, Void> mDataRequestListener;

    public SendChatJob(AlnofenApplication application) {
        super(application);
    }

    /**
     * Must precede networkCall, which casts mRequest to SendChatRequest and uses
     * mDataRequestListener, both of which are created here.
     */
    public SendChatJob setup(String body, Set<String> selectedUserIds, ApiTaskListener<Void> appRequestListener) {
        mRequest = new SendChatRequest().setUserId(getUserId()).setCurrentTimestamp();
        ((SendChatRequest) mRequest).setBody(body).setReceiverIds(selectedUserIds);
        ((SendChatRequest) mRequest).sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<SendChatResponse, Void>() {
            @Override
            public void onSuccess(SendChatResponse sendChatResponse) {
                // Failed responses go to onResultFailed; a sent message yields null to mListener.
                if (isResultFailed(sendChatResponse)) {
                    onResultFailed(sendChatResponse);
                } else {
                    mListener.onSuccess(null);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().sendChat((SendChatRequest) mRequest, mDataRequestListener);
    }
}
