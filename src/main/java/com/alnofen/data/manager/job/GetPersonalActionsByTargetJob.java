/*
 * Fetches the current user's actions of the given types on one target. For target type "chat",
 * execute reads matching rows from the local action table and answers at once. For other targets,
 * a BaseTask first tries the response cached under a key made from the unsigned request, unless a
 * refresh was asked for. It calls the network only when that finds nothing, and a network result
 * is cached under the same key before the actions reach the caller.
 */
package com.alnofen.data.manager.job;

import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.db.models.LocalActionEntity;
import com.alnofen.db.models.LocalActionEntityDao;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.request.GetPersonalActionsByTargetRequest;
import com.alnofen.protocol.response.GetPersonalActionsByTargetResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;
import com.alnofen.utility.Utility;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GetPersonalActionsByTargetJob extends CacheJob {

    private RequestListener<GetPersonalActionsByTargetResponse, List<Action>> mDataRequestListener;

    public GetPersonalActionsByTargetJob(AlnofenApplication application) {
        super(application);
    }

    public GetPersonalActionsByTargetJob setup(boolean refresh, String targetType, String targetId, Set<String> actionTypes, final ApiTaskListener<List<Action>> appRequestListener) {
        mRefresh = refresh;
        mRequest = new GetPersonalActionsByTargetRequest().setUserId(getUserId());
        ((GetPersonalActionsByTargetRequest) mRequest).setTargetType(targetType).setTargetId(targetId).setActionTypes(actionTypes);

        // The key is taken before the timestamp is set and the request is signed, so neither can
        // make it differ between calls.
        mRequestKey = ((GetPersonalActionsByTargetRequest) mRequest).toString();

        ((GetPersonalActionsByTargetRequest) mRequest).setCurrentTimestamp().sign(getSecretKey(), mEncoder);
        mDataRequestListener = new RequestListener<GetPersonalActionsByTargetResponse, List<Action>>() {
            @Override
            public void onSuccess(final GetPersonalActionsByTargetResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    // The whole response is stored as a string, which the cache path later turns
                    // back into a response with parseFrom.
                    saveData(mRequestKey, response.toString());
                    mListener.onSuccess(response.getActions());
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);
        return this;
    }

    @Override
    protected boolean execute() {
        GetPersonalActionsByTargetRequest request = (GetPersonalActionsByTargetRequest) mRequest;
        // Chat actions are answered only from the local database; this branch uses neither the
        // response cache nor the network.
        if (request.getTargetType().equals("chat")) {
            QueryBuilder<LocalActionEntity> qb = getDaoSession().getLocalActionEntityDao().queryBuilder();
            qb.where(LocalActionEntityDao.Properties.UserId.eq(request.getUserId()),
                    LocalActionEntityDao.Properties.TargetId.eq(request.getTargetId()));
            // Each where call adds its condition with AND, so a row must match the user, the
            // target and one of the requested action types.
            qb.where(LocalActionEntityDao.Properties.ActionType.in(request.getActionTypes()));

            List<LocalActionEntity> localActions = qb.list();
            List<Action> actions = new ArrayList<>();

            for (int i = 0; i < localActions.size(); i++) {
                Action action = new Action();
                LocalActionEntity actionEntity = localActions.get(i);
                // The local row id becomes the action id as a string, so id 42 gives "42". Type,
                // creation date and count are copied, and the other Action fields are left unset.
                action.setActionId(String.valueOf(actionEntity.getId()));
                action.setActionType(actionEntity.getActionType());
                action.setDateCreated(actionEntity.getDateCreated());
                action.setCount(actionEntity.getCount());
                actions.add(action);
            }

            // Both callbacks are called directly, so the caller's onSuccess and onFinally arrive
            // synchronously from execute.
            mDataRequestListener.getListener().onSuccess(actions);
            mDataRequestListener.getListener().onFinally();
            return true;
        }

        BaseTask<List<Action>> loadTask = new BaseTask<List<Action>>() {
            @Override
            public List<Action> call() throws Exception {
                List<Action> list = null;
                // When mRefresh is true the cache is skipped and call returns null, which
                // onSuccess turns into a network request. A cache miss takes the same route.
                if (!mRefresh) {
                    String value = getData(mRequestKey);
                    if (value != null) {
                        GetPersonalActionsByTargetResponse response = (GetPersonalActionsByTargetResponse) GetPersonalActionsByTargetResponse.parseFrom(value);
                        list = response.getActions();
                    }
                }
                return list;
            }

            @Override
            protected void onSuccess(List<Action> actions) throws Exception {
                if (actions != null) {
                    super.onSuccess(actions);
                } else {
                    networkCall();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };
        loadTask.setListener(mDataRequestListener.getListener());
        loadTask.execute();
        return true;
    }

    protected void networkCall() {
        getNetworkClient().getPersonalActionsByTarget((GetPersonalActionsByTargetRequest) mRequest, mDataRequestListener);
    }

}
