/*
 * Declares the asynchronous data operations the app calls for accounts, profiles, relationships,
 * file transfer, posts, notifications, chats and actions. Every method returns void and reports
 * its outcome through the ApiTaskListener passed last. The listener's type parameter is the
 * payload. It is Void where only completion matters. Otherwise it is a response object, a list, a
 * set, a byte array, a String or a Gson JsonObject.
 */
package com.alnofen.data.manager;

import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.DailyUpdateInfo;
import com.alnofen.protocol.item.Notification;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.UserStats;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.thread.listener.ApiTaskListener;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

public interface DataManagerInterface {

    public void login(String email, String password, ApiTaskListener<Void> listener);

    public void emailActivationCode(ApiTaskListener<Void> listener);

    public void forgotPassword(String email, ApiTaskListener<Void> listener);

    public void resetPassword(String email, String newPassword, String verificationCode, ApiTaskListener<Void> listener);

    /**
     * The gender code is a plain int, the same type updateUserInfo takes.
     */
    public void signup(String name, String email, String password, int gender, ApiTaskListener<Void> listener);

    public void updateUserInfo(
            String name, int gender, String phone, String resources, ApiTaskListener<Void> listener);

    public void getUploadFileURLs(List<String> objectKeys, List<String> storeTypes,
                                  ApiTaskListener<GetUploadFileURLsResponse> listener);

    public void uploadFiles(List<String> urls, List<byte[]> fileBytesList, ApiTaskListener<Void> listener);

    /**
     * The file content arrives as one byte array, so the whole file is held in memory at once.
     */
    public void getFile(String uri, ApiTaskListener<byte[]> listener);

    public void getRelationships(List<String> userIds, ApiTaskListener<List<String>> listener);

    public void getUserRelations(String targetUserId, String relationType, int offset, int limit,
                                 ApiTaskListener<List<String>> listener);

    public void getUserBasicInfo(String userId, ApiTaskListener<UserBasicInfo> listener);

    /**
     * This method takes and returns Sets, so a duplicate id is asked for only once and the results
     * carry no order. Match each UserBasicInfo back to its id by its content, not by its position.
     */
    public void getUserBasicInfos(Set<String> userIds, ApiTaskListener<Set<UserBasicInfo>> listener);

    public void getUserStats(String targetUserId, ApiTaskListener<UserStats> listener);

    /**
     * targetSequenceId is a boxed Long, so callers may pass null. offset and limit are primitives
     * and always carry a value.
     */
    public void searchPeople(String name, Long targetSequenceId, int offset, int limit,
                             ApiTaskListener<List<String>> listener);

    public void setActive(String activationCode, ApiTaskListener<Void> listener);

    public void dailyUpdate(ApiTaskListener<DailyUpdateInfo> listener);

    public void refreshSecretKey(ApiTaskListener<Void> listener);

    public void uploadPost(String body, int accessType, Set<String> accessUserIds,
                           ApiTaskListener<Void> listener);

    public void removePost(String targetType, String targetId, ApiTaskListener<Void> listener);

    public void getPersonalInfo(ApiTaskListener<UserBasicInfo> listener);

    /**
     * Both time bounds are primitive longs, so unlike the Long offsets of getNotifications and
     * getChats they cannot be null.
     */
    public void getNewsFeed(long startTime, long endTime, int limit, ApiTaskListener<List<PostMessageItem>> listener);

    public void getRecommendedPosts(String recommendationType, long startTime, long endTime, int limit, ApiTaskListener<List<PostMessageItem>> listener);

    public void getUserPosts(String targetUserId, int offset, int limit, ApiTaskListener<List<PostMessageItem>> listener);

    /**
     * Like getUserBasicInfos, this takes and returns Sets, so duplicate post ids collapse and the
     * results come back unordered.
     */
    public void getPosts(Set<String> postIds, ApiTaskListener<Set<PostMessageItem>> listener);

    /**
     * offsetTime is a boxed Long and may be null. limit caps how many notifications come back.
     */
    public void getNotifications(Long offsetTime, int limit, ApiTaskListener<List<Notification>> listener);

    public void getChats(String senderId, Long offsetTime, int limit, ApiTaskListener<List<Chat>> listener);

    public void sendChat(String message, Set<String> receiverIds, ApiTaskListener<Void> listener);

    /**
     * The result is a plain list of URL strings, which is the same type deleteFiles accepts as
     * urls.
     */
    public void getDeleteFileURLs(List<String> objectKeys, List<String> storeTypes, ApiTaskListener<List<String>> listener);

    public void deleteFiles(List<String> urls, ApiTaskListener<Void> listener);

    /**
     * accessType and accessUserIds have the same types as the uploadPost parameters of the same
     * names. The listener receives a String rather than Void.
     */
    public void action(String actionType, String targetAuthorId, String targetType, String targetId,
                       String details, int accessType, Set<String> accessUserIds, ApiTaskListener<String> listener);

    public void removeAction(String actionId, ApiTaskListener<Void> listener);

    public void getActionsByTarget(String targetType, String targetId, String actionType,
                                   int offset, int limit, ApiTaskListener<List<Action>> listener);

    /**
     * refresh appears only on the two by-target queries, getActionStatsByTarget and
     * getPersonalActionsByTarget. actionTypes is a Set, so each type is requested once.
     */
    public void getActionStatsByTarget(boolean refresh, String targetType, String targetId, Set<String> actionTypes,
                                       ApiTaskListener<JsonObject> listener);

    public void getPersonalActionsByTarget(boolean refresh, String targetType, String targetId, Set<String> actionTypes,
                                           ApiTaskListener<List<Action>> listener);

}
