/*
 * Loads action counts for a target as a Gson JsonObject, from the job's cache when allowed and
 * from the server otherwise. setup builds the signed request, derives the cache key, and creates
 * the listener that caches each successful response and parses its stats. execute runs a
 * background task that reads the cache unless refresh was requested. It calls networkCall only
 * when that read yields nothing.
 */
package com.alnofen.data.manager.job;

import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.protocol.request.GetActionStatsByTargetRequest;
import com.alnofen.protocol.response.GetActionStatsByTargetResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.RequestListener;
import com.alnofen.thread.task.BaseTask;
import com.alnofen.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Set;

public class GetActionStatsByTargetJob extends CacheJob {

    private RequestListener<GetActionStatsByTargetResponse, JsonObject> mDataRequestListener;

    public GetActionStatsByTargetJob(AlnofenApplication application) {
        super(application);
    }

    public GetActionStatsByTargetJob setup(
            boolean refresh, String targetType, String targetId, Set<String> actionTypes,
            ApiTaskListener<JsonObject> appRequestListener) {

        mRefresh = refresh;
        mRequest = new GetActionStatsByTargetRequest()
                .setUserId(getUserId());
        ((GetActionStatsByTargetRequest) mRequest)
                .setTargetType(targetType)
                .setTargetId(targetId)
                .setActionTypes(actionTypes);
        // The key is taken before the timestamp and signature are added. That keeps these per-call
        // values out of it, so repeated identical queries can share a cache entry.
        mRequestKey = ((GetActionStatsByTargetRequest) mRequest).toString();
        ((GetActionStatsByTargetRequest) mRequest)
                .setCurrentTimestamp()
                .sign(getSecretKey(), mEncoder);

        mDataRequestListener = new RequestListener<GetActionStatsByTargetResponse, JsonObject>() {
            @Override
            public void onSuccess(GetActionStatsByTargetResponse response) {
                if (isResultFailed(response)) {
                    onResultFailed(response);
                } else {
                    // The whole response string is cached, not just the stats, so a later cache
                    // read can rebuild it with parseFrom. A refresh call still overwrites the
                    // stored entry.
                    saveData(mRequestKey, response.toString());

                    // getStats holds a JSON string. The cast requires it to parse to a JSON
                    // object.
                    JsonObject stats = (JsonObject) new JsonParser().parse(response.getStats());
                    mListener.onSuccess(stats);
                }
            }
        };
        mDataRequestListener.setListener(appRequestListener);

        return this;
    }

    @Override
    protected boolean execute() {
        BaseTask<JsonObject> loadTask = new BaseTask<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                JsonObject stats = null;

                // With refresh set, stats stays null and the network is always used. With refresh
                // off and a cached entry present, the entry is parsed and the network is never
                // touched.
                if (!mRefresh) {
                    String cache = getData(mRequestKey);

                    if (cache != null) {
                        GetActionStatsByTargetResponse response =
                                (GetActionStatsByTargetResponse) GetActionStatsByTargetResponse.parseFrom(cache);
                        stats = (JsonObject) new JsonParser().parse(response.getStats());
                    }
                }

                return stats;
            }

            @Override
            protected void onSuccess(JsonObject stats) throws Exception {
                // A null result, caused by refresh or by a cache miss, triggers the network
                // request. The result from that request arrives later through
                // mDataRequestListener.
                if (stats != null) {
                    super.onSuccess(stats);
                } else {
                    networkCall();
                }
            }

            @Override
            public void onException(Exception exception) {
                // After the inherited exception handling, this also shows a network error toast.
                super.onException(exception);
                Utility.showToastText(mApplication, getString(R.string.error_network));
            }
        };
        // The task reports to the same app listener as the network path, so cached and fresh
        // results reach the same caller.
        loadTask.setListener(mDataRequestListener.getListener());
        loadTask.execute();

        // Always returns true, because the outcome arrives later through the listener.
        return true;
    }

    @Override
    protected void networkCall() {
        getNetworkClient().getActionStatsByTarget((GetActionStatsByTargetRequest) mRequest, mDataRequestListener);
    }

}
