/*
 * Implements the app's data API on top of a shared network client and a lazily built per-user
 * cache. Most request methods create a new job bound to the application, pass the caller's
 * arguments and listener to setup, and start it with commit, so results reach the caller only
 * through the listener. getUserBasicInfo adapts the set-based user lookup to a single result.
 * uploadFiles and deleteFiles call the network client once per URL and merge the per-file
 * callbacks with atomic counters. The cache depends on the logged-in account's user id and is
 * released by close.
 */
package com.alnofen.data.manager;

import android.content.Context;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.cache.DataCache;
import com.alnofen.data.manager.job.ActionJob;
import com.alnofen.data.manager.job.DailyUpdateJob;
import com.alnofen.data.manager.job.EmailActivationCodeJob;
import com.alnofen.data.manager.job.ForgotPasswordJob;
import com.alnofen.data.manager.job.GetActionStatsByTargetJob;
import com.alnofen.data.manager.job.GetActionsByTargetJob;
import com.alnofen.data.manager.job.GetChatsJob;
import com.alnofen.data.manager.job.GetDeleteFileURLsJob;
import com.alnofen.data.manager.job.GetFileJob;
import com.alnofen.data.manager.job.GetNewsFeedJob;
import com.alnofen.data.manager.job.GetNotificationsJob;
import com.alnofen.data.manager.job.GetPersonalActionsByTargetJob;
import com.alnofen.data.manager.job.GetPersonalInfoJob;
import com.alnofen.data.manager.job.GetPostsJob;
import com.alnofen.data.manager.job.GetRecommendedPostsJob;
import com.alnofen.data.manager.job.GetRelationshipsJob;
import com.alnofen.data.manager.job.GetUploadFileURLsJob;
import com.alnofen.data.manager.job.GetUserBasicInfosJob;
import com.alnofen.data.manager.job.GetUserPostsJob;
import com.alnofen.data.manager.job.GetUserRelationsJob;
import com.alnofen.data.manager.job.GetUserStatsJob;
import com.alnofen.data.manager.job.LoginJob;
import com.alnofen.data.manager.job.RefreshSecretKeyJob;
import com.alnofen.data.manager.job.RemoveActionJob;
import com.alnofen.data.manager.job.RemovePostJob;
import com.alnofen.data.manager.job.ResetPasswordJob;
import com.alnofen.data.manager.job.SearchPeopleJob;
import com.alnofen.data.manager.job.SendChatJob;
import com.alnofen.data.manager.job.SetActiveJob;
import com.alnofen.data.manager.job.SignupJob;
import com.alnofen.data.manager.job.UpdateUserInfoJob;
import com.alnofen.data.manager.job.UploadPostJob;
import com.alnofen.ndk.Core;
import com.alnofen.network.NetworkClient;
import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.DailyUpdateInfo;
import com.alnofen.protocol.item.Notification;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.UserStats;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.BaseListener;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DataManager implements DataManagerInterface {

    /**
     * The application context, cast to AlnofenApplication; the constructor throws
     * ClassCastException if the app's Application class is not that type or a subclass of it.
     */
    private AlnofenApplication mApplication;
    /**
     * Null until getDataCache first runs, and null again after close.
     */
    private DataCache mDataCache;
    /**
     * Shared by every uploadFiles and deleteFiles call made through this manager.
     */
    private NetworkClient mNetworkClient;

    public DataManager(Context context) {
        mApplication = (AlnofenApplication) context.getApplicationContext();
        // Host, port and protocol version all come from Core, so the endpoint is fixed when the
        // manager is built.
        if (mNetworkClient == null)
            mNetworkClient = new NetworkClient(context, Core.getServiceHost(), Core.getPort(), Core.NETWORK_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one DataCache. The cache is bound to
     * the account's user id at creation time. It keeps that user's database until close drops it,
     * and the next call then opens a database for whichever account is current.
     */
    public synchronized DataCache getDataCache() {
        if (mDataCache == null) {
            mDataCache = new DataCache(mApplication, mApplication.getAccount().getUserId());
        }
        return mDataCache;
    }

    /**
     * Returns the same client this manager uses for uploads and deletes.
     */
    public NetworkClient getNetworkClient() {
        return mNetworkClient;
    }

    /**
     * Closes the disk database and empties memory, then drops the reference so that getDataCache
     * builds a fresh cache on its next call.
     */
    public void close() {
        if (mDataCache != null) {
            mDataCache.close();
            mDataCache = null;
        }
    }

    /**
     * Pattern for the job-backed methods below: the job is built with the application, setup
     * receives the arguments plus the listener, and commit starts it. Nothing is returned
     * directly; every outcome arrives through the listener.
     */
    @Override
    public void dailyUpdate(ApiTaskListener<DailyUpdateInfo> appRequestListener) {
        new DailyUpdateJob(mApplication).setup(appRequestListener).commit();
    }

    /**
     * No checks are made here; name, email, password and gender go to the job exactly as given.
     */
    @Override
    public void signup(String name, String email, String password, int gender, ApiTaskListener<Void> appRequestListener) {
        new SignupJob(mApplication).setup(name, email, password, gender, appRequestListener).commit();
    }

    @Override
    public void login(String email, String password, ApiTaskListener<Void> appRequestListener) {
        new LoginJob(mApplication).setup(email, password, appRequestListener).commit();
    }

    @Override
    public void forgotPassword(String email, ApiTaskListener<Void> appRequestListener) {
        new ForgotPasswordJob(mApplication).setup(email, appRequestListener).commit();
    }

    @Override
    public void resetPassword(String email, String newPassword, String verificationCode,
                              ApiTaskListener<Void> appRequestListener) {
        new ResetPasswordJob(mApplication).setup(email, newPassword, verificationCode, appRequestListener).commit();
    }

    /**
     * Takes no caller arguments besides the listener, like dailyUpdate, getPersonalInfo and
     * refreshSecretKey.
     */
    @Override
    public void emailActivationCode(ApiTaskListener<Void> appRequestListener) {
        new EmailActivationCodeJob(mApplication).setup(appRequestListener).commit();
    }

    @Override
    public void setActive(String activationCode, ApiTaskListener<Void> appRequestListener) {
        new SetActiveJob(mApplication).setup(activationCode, appRequestListener).commit();
    }

    /**
     * All arguments reach the job unchanged, including targetSequenceId, which nothing here keeps
     * from being null.
     */
    @Override
    public void searchPeople(String name, Long targetSequenceId, int offset, int limit,
                             ApiTaskListener<List<String>> appRequestListener) {
        new SearchPeopleJob(mApplication).setup(name, targetSequenceId, offset, limit, appRequestListener).commit();
    }

    @Override
    public void getPersonalInfo(ApiTaskListener<UserBasicInfo> appRequestListener) {
        new GetPersonalInfoJob(mApplication).setup(appRequestListener).commit();
    }

    /**
     * Single-user shortcut over GetUserBasicInfosJob: wraps the id in a one-element set and maps
     * the set-valued callbacks back to one UserBasicInfo.
     */
    @Override
    public void getUserBasicInfo(String targetUserId, final ApiTaskListener<UserBasicInfo> appRequestListener) {
        Set<String> targetUsersIds = new HashSet<String>();
        targetUsersIds.add(targetUserId);
        // Forwards each lifecycle callback to the caller's listener; every forward checks for
        // null, so a null listener is accepted here.
        BaseListener<Set<UserBasicInfo>> requestListener = new BaseListener<Set<UserBasicInfo>>() {

            @Override
            public void onPreExecute() {
                if (appRequestListener != null)
                    appRequestListener.onPreExecute();
            }

            @Override
            public void onSuccess(Set<UserBasicInfo> entities) {
                // Takes the first element of the result set, which for a single requested id is
                // that user's entry. An empty set would make next() throw NoSuchElementException.
                if (appRequestListener != null)
                    appRequestListener.onSuccess(entities.iterator().next());
            }

            @Override
            public void onException(Exception e) {
                if (appRequestListener != null)
                    appRequestListener.onException(e);
            }

            @Override
            public void onFinally() {
                if (appRequestListener != null)
                    appRequestListener.onFinally();
            }

            @Override
            public void onInterrupted(Exception e) {
                if (appRequestListener != null)
                    appRequestListener.onInterrupted(e);
            }
        };
        new GetUserBasicInfosJob(mApplication).setup(targetUsersIds, requestListener).commit();
    }

    /**
     * Passes the caller's set straight to the job, whereas getUserBasicInfo builds its own.
     */
    @Override
    public void getUserBasicInfos(Set<String> targetUsersIds, ApiTaskListener<Set<UserBasicInfo>> appRequestListener) {
        new GetUserBasicInfosJob(mApplication).setup(targetUsersIds, appRequestListener).commit();
    }

    @Override
    public void updateUserInfo(String name, int gender, String phone, String resources, ApiTaskListener<Void> appRequestListener) {
        new UpdateUserInfoJob(mApplication).setup(name, gender, phone, resources, appRequestListener).commit();
    }

    @Override
    public void getUserStats(String targetUserId, ApiTaskListener<UserStats> appRequestListener) {
        new GetUserStatsJob(mApplication).setup(targetUserId, appRequestListener).commit();
    }

    /**
     * accessType and accessUserIds travel together to the job; this method does not copy the set.
     */
    @Override
    public void uploadPost(String body, int accessType, Set<String> accessUserIds, ApiTaskListener<Void> appRequestListener) {
        new UploadPostJob(mApplication).setup(body, accessType, accessUserIds, appRequestListener).commit();
    }

    @Override
    public void getUserPosts(String targetUserId, int offset, int limit,
                             ApiTaskListener<List<PostMessageItem>> appRequestListener) {
        new GetUserPostsJob(mApplication).setup(targetUserId, offset, limit, appRequestListener).commit();
    }

    /**
     * refresh is forwarded along with the target and the set of action types; this method adds no
     * caching of its own.
     */
    @Override
    public void getActionStatsByTarget(boolean refresh, String targetType, String targetId, Set<String> actionTypes,
                                       ApiTaskListener<JsonObject> appRequestListener) {
        new GetActionStatsByTargetJob(mApplication).setup(refresh, targetType, targetId, actionTypes, appRequestListener).commit();
    }

    /**
     * Same argument shape as getActionStatsByTarget, but the listener receives a list of Action
     * objects instead of a JsonObject.
     */
    @Override
    public void getPersonalActionsByTarget(boolean refresh, String targetType, String targetId, Set<String> actionTypes,
                                           ApiTaskListener<List<Action>> dataRequestListener) {
        new GetPersonalActionsByTargetJob(mApplication).setup(refresh, targetType, targetId, actionTypes, dataRequestListener)
                .commit();
    }

    /**
     * All eight values go to the job in declaration order; on success the listener receives a
     * single String.
     */
    @Override
    public void action(String actionType, String targetAuthorId, String targetType, String targetId, String details,
                       int accessType, Set<String> accessUserIds, ApiTaskListener<String> appRequestListener) {
        new ActionJob(mApplication).setup(actionType, targetAuthorId, targetType, targetId, details, accessType,
                accessUserIds, appRequestListener).commit();
    }

    @Override
    public void removeAction(String actionId, ApiTaskListener<Void> appRequestListener) {
        new RemoveActionJob(mApplication).setup(actionId, appRequestListener).commit();
    }

    /**
     * Takes a single actionType string, whereas the stats and personal-action methods take a set
     * of types; offset and limit are forwarded unchanged.
     */
    @Override
    public void getActionsByTarget(String targetType, String targetId, String actionType, int offset, int limit,
                                   ApiTaskListener<List<Action>> appRequestListener) {
        new GetActionsByTargetJob(mApplication).setup(targetType, targetId, actionType, offset, limit, appRequestListener).commit();
    }

    /**
     * Identifies the post by a target type and id pair, the same shape the action methods use.
     */
    @Override
    public void removePost(String targetType, String targetId, ApiTaskListener<Void> appRequestListener) {
        new RemovePostJob(mApplication).setup(targetType, targetId, appRequestListener).commit();
    }

    @Override
    public void getUserRelations(String targetUserId, String relationType, int offset, int limit,
                                 ApiTaskListener<List<String>> appRequestListener) {
        new GetUserRelationsJob(mApplication).setup(targetUserId, relationType, offset, limit, appRequestListener).commit();
    }

    @Override
    public void getRelationships(List<String> targetUserIds, ApiTaskListener<List<String>> appRequestListener) {
        new GetRelationshipsJob(mApplication).setup(targetUserIds, appRequestListener).commit();
    }

    /**
     * objectKeys and storeTypes go to the job as two separate lists; no length check is made here.
     */
    @Override
    public void getUploadFileURLs(List<String> objectKeys, List<String> storeTypes,
                                  ApiTaskListener<GetUploadFileURLsResponse> appRequestListener) {
        new GetUploadFileURLsJob(mApplication).setup(objectKeys, storeTypes, appRequestListener).commit();
    }

    /**
     * Starts one upload per URL on the network client, pairing urls.get(i) with
     * fileBytesList.get(i). fileBytesList must have at least as many entries as urls, or the loop
     * throws IndexOutOfBoundsException. All uploads share one listener that merges their callbacks
     * into the caller's listener, which must be non-null because it is called without a check.
     */
    @Override
    public void uploadFiles(List<String> urls, List<byte[]> fileBytesList, final ApiTaskListener<Void> appRequestListener) {
        // With an empty urls list no upload starts, and none of the caller's callbacks is ever
        // invoked.
        int total = urls.size();
        final AtomicInteger counterFinal = new AtomicInteger(total);
        // counterSuccess and counterFinal start at the file count, and the caller is told when
        // either reaches zero. With three files, success counts 3, 2, 1, 0, so onSuccess fires
        // only on the third success. A single failed upload keeps the count above zero, so the
        // caller then never gets onSuccess.
        final AtomicInteger counterSuccess = new AtomicInteger(total);
        // Starts at 1 and the test is count <= 0, so the first exception brings it to 0 and is
        // forwarded, and every later one (-1, -2, ...) is forwarded too.
        final AtomicInteger counterExceptions = new AtomicInteger(1);
        // AtomicInteger decrements keep the counts correct even if the per-file callbacks arrive
        // on different threads.
        BaseListener<Void> multipleTasksListener = new BaseListener<Void>() {
            public void onSuccess(Void t) {
                int count = counterSuccess.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onSuccess(null);
            }

            public void onException(Exception e) {
                int count = counterExceptions.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onException(e);
            }

            // onFinally reaches the caller once, after every file has reported its finally
            // callback.
            public void onFinally() {
                int count = counterFinal.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onFinally();
            }

        };
        for (int i = 0; i < urls.size(); i++) {
            URL url = null;
            try {
                url = new URL(urls.get(i));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            byte[] fileBytes = fileBytesList.get(i);
            mNetworkClient.uploadFile(url, fileBytes, multipleTasksListener);
        }
    }

    /**
     * Counterpart of getUploadFileURLs with the same pair of lists; its listener receives a list
     * of strings.
     */
    @Override
    public void getDeleteFileURLs(List<String> objectKeys, List<String> storeTypes,
                                  ApiTaskListener<List<String>> appRequestListener) {
        new GetDeleteFileURLsJob(mApplication).setup(objectKeys, storeTypes, appRequestListener).commit();
    }

    /**
     * Same fan-out and counting scheme as uploadFiles, with one deleteFile call per URL and no
     * byte payload; the caller's listener must be non-null and an empty list produces no
     * callbacks.
     */
    @Override
    public void deleteFiles(List<String> urls, final ApiTaskListener<Void> appRequestListener) {
        int total = urls.size();
        final AtomicInteger counterFinal = new AtomicInteger(total);
        final AtomicInteger counterSuccess = new AtomicInteger(total);
        final AtomicInteger counterExceptions = new AtomicInteger(1);
        BaseListener<Void> multipleTasksListener = new BaseListener<Void>() {
            public void onSuccess(Void t) {
                int count = counterSuccess.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onSuccess(null);
            }

            public void onException(Exception e) {
                int count = counterExceptions.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onException(e);
            }

            public void onFinally() {
                int count = counterFinal.decrementAndGet();
                if (count <= 0)
                    appRequestListener.onFinally();
            }

        };
        for (int i = 0; i < urls.size(); i++) {
            URL url = null;
            try {
                url = new URL(urls.get(i));
            } catch (MalformedURLException e) {
            }
            mNetworkClient.deleteFile(url, multipleTasksListener);
        }
    }

    /**
     * uri is passed as a plain string, and the listener receives the content as a byte array.
     */
    @Override
    public void getFile(String uri, ApiTaskListener<byte[]> appRequestListener) {
        new GetFileJob(mApplication).setup(uri, appRequestListener).commit();
    }

    /**
     * selectedUserIds is passed on as given; nothing here checks it for null or emptiness.
     */
    @Override
    public void sendChat(String body, Set<String> selectedUserIds, ApiTaskListener<Void> appRequestListener) {
        new SendChatJob(mApplication).setup(body, selectedUserIds, appRequestListener).commit();
    }

    /**
     * offsetTime is a boxed Long passed on unchanged together with the sender and limit.
     */
    @Override
    public void getChats(String senderId, Long offsetTime, int limit, ApiTaskListener<List<Chat>> appRequestListener) {
        new GetChatsJob(mApplication).setup(senderId, offsetTime, limit, appRequestListener).commit();
    }

    /**
     * Same boxed offsetTime and limit as getChats, without a sender filter.
     */
    @Override
    public void getNotifications(Long offsetTime, int limit, ApiTaskListener<List<Notification>> appRequestListener) {
        new GetNotificationsJob(mApplication).setup(offsetTime, limit, appRequestListener).commit();
    }

    @Override
    public void getPosts(Set<String> postIds, ApiTaskListener<Set<PostMessageItem>> appRequestListener) {
        new GetPostsJob(mApplication).setup(postIds, appRequestListener).commit();
    }

    /**
     * startTime and endTime are primitive longs, so a time window must always be supplied here,
     * unlike the boxed offsets of getChats and getNotifications.
     */
    @Override
    public void getRecommendedPosts(String recommendationType, long startTime, long endTime, int limit,
                                    ApiTaskListener<List<PostMessageItem>> appRequestListener) {
        new GetRecommendedPostsJob(mApplication).setup(recommendationType, startTime, endTime, limit, appRequestListener).commit();
    }

    /**
     * Same time-window and limit arguments as getRecommendedPosts, without a recommendation type.
     */
    @Override
    public void getNewsFeed(long startTime, long endTime, int limit, ApiTaskListener<List<PostMessageItem>> appRequestListener) {
        new GetNewsFeedJob(mApplication).setup(startTime, endTime, limit, appRequestListener).commit();
    }

    @Override
    public void refreshSecretKey(ApiTaskListener<Void> appRequestListener) {
        new RefreshSecretKeyJob(mApplication).setup(appRequestListener).commit();
    }

}
