/*
 * Records a user action on a target in one of two ways: by sending a signed action request to the
 * server, or, for some chat actions, only by keeping a local count. setup must run before
 * execution, because it builds and signs the request and creates the response listener that
 * networkCall hands to the network client. execute picks the path. A chat action other than paying
 * credits only updates a row in the local action table, and every other action goes through the
 * inherited execute. A successful paid-credit chat action also writes a local row before the app
 * listener receives the server's info string.
 */
package com.alnofen.data.manager.job;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.db.models.LocalActionEntity;
import com.alnofen.db.models.LocalActionEntityDao;
import com.alnofen.protocol.request.ActionRequest;
import com.alnofen.protocol.response.ActionResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Set;

public class ActionJob extends Job {

    /**
     * Turns the network response into a call on the app listener. It is created in setup and
     * passed to the network client by networkCall.
     */
    private RequestListener<ActionResponse, String> mDataRequestListener;

    public ActionJob(AlnofenApplication application) {
        super(application);
    }

    public ActionJob setup(
            String actionType, String targetAuthorId, String targetType, String targetId, String details,
            int accessType, Set<String> accessUserIds, ApiTaskListener<String> appRequestListener) {

        // The request is signed last in the chain, after every field, including the timestamp, has
        // been set.
        mRequest = new ActionRequest()
                .setUserId(getUserId())
                .setCurrentTimestamp();
        ((ActionRequest) mRequest)
                .setActionType(actionType)
                .setTargetAuthorId(targetAuthorId)
                .setTargetType(targetType)
                .setTargetId(targetId)
                .setDetails(details)
                .setAccessType(accessType)
                .setAccessUserIds(accessUserIds)
                .sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<ActionResponse, String>() {
            @Override
            public void onSuccess(ActionResponse response) {
                // A failed result goes to onResultFailed, and the app listener's onSuccess is not
                // called.
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    ActionRequest request = (ActionRequest) mRequest;
                    String actionType = request.getActionType();
                    String targetType = request.getTargetType();

                    // Only paid credits on a chat are recorded here. The new row starts at count 1
                    // and is written with insertOrReplace, so this write never adds to an existing
                    // count.
                    if (actionType.equals("pay credits") && targetType.equals("chat")) {
                        LocalActionEntity data = new LocalActionEntity();
                        data.setUserId(request.getUserId());
                        data.setTargetAuthorId(request.getTargetAuthorId());
                        data.setTargetType(targetType);
                        data.setTargetId(request.getTargetId());
                        data.setActionType(actionType);
                        data.setDateCreated(System.currentTimeMillis());
                        data.setCount(1L);

                        getDaoSession().getLocalActionEntityDao().insertOrReplace(data);
                    }

                    // Passes the server's info string to the app listener.
                    mListener.onSuccess(response.getInfo());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);

        return this;
    }

    @Override
    protected boolean execute() {
        ActionRequest request = (ActionRequest) mRequest;
        String actionType = request.getActionType();
        String targetType = request.getTargetType();
        boolean result = true;

        // actionType and targetType must both be non-null, since equals is called on them. For a
        // chat action other than paying credits, nothing is sent. The local row that matches user,
        // action type, target type and target id is created or counted up, and result stays true.
        if (!actionType.equals("pay credits") && targetType.equals("chat")) {
            QueryBuilder<LocalActionEntity> builder = getDaoSession().getLocalActionEntityDao().queryBuilder();
            builder.where(LocalActionEntityDao.Properties.UserId.eq(request.getUserId()));
            builder.where(LocalActionEntityDao.Properties.ActionType.eq(actionType));
            builder.where(LocalActionEntityDao.Properties.TargetType.eq(targetType));
            builder.where(LocalActionEntityDao.Properties.TargetId.eq(request.getTargetId()));
            LocalActionEntity localAction;

            // When no row matches, a new row starts at count 1. Otherwise the first match is
            // counted up, so a stored count of 3 becomes 4 and is saved with update. On this local
            // path the app listener is not called.
            if (builder.count() < 1) {
                localAction = new LocalActionEntity();
                localAction.setUserId(request.getUserId());
                localAction.setTargetAuthorId(request.getTargetAuthorId());
                localAction.setTargetType(targetType);
                localAction.setTargetId(request.getTargetId());
                localAction.setActionType(actionType);
                localAction.setDateCreated(System.currentTimeMillis());
                localAction.setCount(1L);

                getDaoSession().getLocalActionEntityDao().insertOrReplace(localAction);
            } else {
                // Only the first matching row is read, so if several rows share the same four
                // fields, only that one is incremented.
                localAction = builder.listIterator().next();
                long count = localAction.getCount();
                localAction.setCount(count+1);

                getDaoSession().getLocalActionEntityDao().update(localAction);
            }
        } else {
            // Every other combination, including any non-chat target, falls through to the
            // inherited execute.
            result = super.execute();
        }

        return result;
    }

    @Override
    protected void networkCall() {
        // Uses the request and listener built in setup, so setup must have run first.
        getNetworkClient().action((ActionRequest) mRequest, mDataRequestListener);
    }

}
