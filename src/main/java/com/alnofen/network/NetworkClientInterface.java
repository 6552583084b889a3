/*
 * Declares the client's calls to the server. Each call takes one request object and an
 * ApiTaskListener typed by the matching response class, so pairing a request with the wrong
 * response type fails to compile. Every method returns void, so results reach the caller only
 * through the listener and never as a return value. The last three methods take a plain URL and
 * raw bytes instead of a protocol request and cover uploading, fetching and deleting a file.
 */
package com.alnofen.network;

import com.alnofen.protocol.request.ActionRequest;
import com.alnofen.protocol.request.DailyUpdateRequest;
import com.alnofen.protocol.request.EmailActivationCodeRequest;
import com.alnofen.protocol.request.ForgotPasswordRequest;
import com.alnofen.protocol.request.GetActionStatsByTargetRequest;
import com.alnofen.protocol.request.GetActionsByTargetRequest;
import com.alnofen.protocol.request.GetChatsRequest;
import com.alnofen.protocol.request.GetDeleteFileURLsRequest;
import com.alnofen.protocol.request.GetNewsFeedRequest;
import com.alnofen.protocol.request.GetNotificationsRequest;
import com.alnofen.protocol.request.GetPersonalActionsByTargetRequest;
import com.alnofen.protocol.request.GetPersonalInfoRequest;
import com.alnofen.protocol.request.GetPostsRequest;
import com.alnofen.protocol.request.GetRecommendedPostsRequest;
import com.alnofen.protocol.request.GetRelationshipsRequest;
import com.alnofen.protocol.request.GetUploadFileURLsRequest;
import com.alnofen.protocol.request.GetUserBasicInfosRequest;
import com.alnofen.protocol.request.GetUserPostsRequest;
import com.alnofen.protocol.request.GetUserRelationsRequest;
import com.alnofen.protocol.request.GetUserStatsRequest;
import com.alnofen.protocol.request.LoginRequest;
import com.alnofen.protocol.request.RefreshSecretKeyRequest;
import com.alnofen.protocol.request.RemoveActionRequest;
import com.alnofen.protocol.request.RemovePostRequest;
import com.alnofen.protocol.request.ResetPasswordRequest;
import com.alnofen.protocol.request.SearchPeopleRequest;
import com.alnofen.protocol.request.SendChatRequest;
import com.alnofen.protocol.request.SetActiveRequest;
import com.alnofen.protocol.request.SignUpRequest;
import com.alnofen.protocol.request.UpdateUserInfoRequest;
import com.alnofen.protocol.request.UploadPostRequest;
import com.alnofen.protocol.response.ActionResponse;
import com.alnofen.protocol.response.DailyUpdateResponse;
import com.alnofen.protocol.response.EmailActivationCodeResponse;
import com.alnofen.protocol.response.ForgotPasswordResponse;
import com.alnofen.protocol.response.GetActionStatsByTargetResponse;
import com.alnofen.protocol.response.GetActionsByTargetResponse;
import com.alnofen.protocol.response.GetChatsResponse;
import com.alnofen.protocol.response.GetDeleteFileURLsResponse;
import com.alnofen.protocol.response.GetNewsFeedResponse;
import com.alnofen.protocol.response.GetNotificationsResponse;
import com.alnofen.protocol.response.GetPersonalActionsByTargetResponse;
import com.alnofen.protocol.response.GetPersonalInfoResponse;
import com.alnofen.protocol.response.GetPostsResponse;
import com.alnofen.protocol.response.GetRecommendedPostsResponse;
import com.alnofen.protocol.response.GetRelationshipsResponse;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.protocol.response.GetUserBasicInfosResponse;
import com.alnofen.protocol.response.GetUserPostsResponse;
import com.alnofen.protocol.response.GetUserRelationsResponse;
import com.alnofen.protocol.response.GetUserStatsResponse;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.protocol.response.RefreshSecretKeyResponse;
import com.alnofen.protocol.response.RemoveActionResponse;
import com.alnofen.protocol.response.RemovePostResponse;
import com.alnofen.protocol.response.ResetPasswordResponse;
import com.alnofen.protocol.response.SearchPeopleResponse;
import com.alnofen.protocol.response.SendChatResponse;
import com.alnofen.protocol.response.SetActiveResponse;
import com.alnofen.protocol.response.SignUpResponse;
import com.alnofen.protocol.response.UpdateUserInfoResponse;
import com.alnofen.protocol.response.UploadPostResponse;
import com.alnofen.thread.listener.ApiTaskListener;

import java.net.URL;

public interface NetworkClientInterface {
	/**
	 * Like every call here, the interface fixes only the request and response types; transport,
	 * threading and retry are left to the implementation.
	 */
	void getChats(GetChatsRequest request, ApiTaskListener<GetChatsResponse> listener);
	
	void sendChat(SendChatRequest request, ApiTaskListener<SendChatResponse> listener);

	void setActive(SetActiveRequest request, ApiTaskListener<SetActiveResponse> listener);

	void getNotifications(GetNotificationsRequest request, ApiTaskListener<GetNotificationsResponse> listener);	

	void signup(SignUpRequest request, ApiTaskListener<SignUpResponse> listener);
	
	void emailActivationCode(EmailActivationCodeRequest request, ApiTaskListener<EmailActivationCodeResponse> listener);

	void login(LoginRequest request, ApiTaskListener<LoginResponse> listener);
	
	void forgotPassword(ForgotPasswordRequest request, ApiTaskListener<ForgotPasswordResponse> listener);

	void resetPassword(ResetPasswordRequest request, ApiTaskListener<ResetPasswordResponse> listener);
	
	void updateUserInfo(UpdateUserInfoRequest request, ApiTaskListener<UpdateUserInfoResponse> listener);
	
	void getPersonalInfo(GetPersonalInfoRequest request, ApiTaskListener<GetPersonalInfoResponse> listener);
	
	void searchPeople(SearchPeopleRequest request, ApiTaskListener<SearchPeopleResponse> listener);
	
	void getUserBasicInfos(GetUserBasicInfosRequest request, ApiTaskListener<GetUserBasicInfosResponse> listener);
	
	void getUserRelations(GetUserRelationsRequest request, ApiTaskListener<GetUserRelationsResponse> listener);
	
	void action(ActionRequest request, ApiTaskListener<ActionResponse> listener);
	
	void removeAction(RemoveActionRequest request, ApiTaskListener<RemoveActionResponse> listener);
	
	void getPersonalActionsByTarget(GetPersonalActionsByTargetRequest request, ApiTaskListener<GetPersonalActionsByTargetResponse> listener);

	void dailyUpdate(DailyUpdateRequest request, ApiTaskListener<DailyUpdateResponse> listener);
	
	void getActionsByTarget(GetActionsByTargetRequest request, ApiTaskListener<GetActionsByTargetResponse> listener);
	
	void getActionStatsByTarget(GetActionStatsByTargetRequest request, ApiTaskListener<GetActionStatsByTargetResponse> listener);
	
	void getUserStats(GetUserStatsRequest request, ApiTaskListener<GetUserStatsResponse> listener);
	
	void getRecommendedPosts(GetRecommendedPostsRequest request, ApiTaskListener<GetRecommendedPostsResponse> listener);
	
	void getPosts(GetPostsRequest request, ApiTaskListener<GetPostsResponse> listener);
	
	void getUserPosts(GetUserPostsRequest request, ApiTaskListener<GetUserPostsResponse> listener);
	
	void uploadPost(UploadPostRequest request, ApiTaskListener<UploadPostResponse> listener);

	void getRelationships(GetRelationshipsRequest request, ApiTaskListener<GetRelationshipsResponse> listener);
	
	void getNewsFeed(GetNewsFeedRequest request, ApiTaskListener<GetNewsFeedResponse> listener);	
	
	void getUploadFileURLs(GetUploadFileURLsRequest request, ApiTaskListener<GetUploadFileURLsResponse> listener);
	
	void getDeleteFileURLs(GetDeleteFileURLsRequest request, ApiTaskListener<GetDeleteFileURLsResponse> listener);
	
	void removePost(RemovePostRequest request, ApiTaskListener<RemovePostResponse> listener); 
	
	void refreshSecretKey(RefreshSecretKeyRequest request, ApiTaskListener<RefreshSecretKeyResponse> listener);
	
	/**
	 * The Void type argument means the listener receives no result value. Byte arrays from
	 * ImageProcessing.bitmap2Bytes fit the data parameter as they are.
	 */
	void uploadFile(URL url, byte[] data, ApiTaskListener<Void> listener);

	/**
	 * The listener receives the file's raw bytes. For pictures made by bitmap2Bytes,
	 * ImageProcessing.bytes2Bitmap with the same encryption type turns them back into a Bitmap.
	 */
	void getFile(URL url, ApiTaskListener<byte[]> listener);

	/**
	 * Like uploadFile, it reports through a Void-typed listener with no result value.
	 */
	void deleteFile(URL url, ApiTaskListener<Void> listener);
}
