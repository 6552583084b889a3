/*
 * Base class for every protocol request, tagged with an integer type code. toString serializes the
 * whole object to JSON with Gson. parseFrom reverses this by reading the JSON type field and
 * deserializing into the subclass registered for that code in MAP. A subclass therefore survives
 * the round trip only if its code is registered in the static block.
 */
package com.alnofen.protocol;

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
import com.alnofen.protocol.request.UpdatePostRequest;
import com.alnofen.protocol.request.UpdateUserInfoRequest;
import com.alnofen.protocol.request.UploadPostRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public abstract class Request {

	/**
	 * Wire codes are stored in type and read back from the JSON type field. The values are not
	 * contiguous, so refer to them by constant rather than by position.
	 */
	public static final int SIGN_UP = 1;
	public static final int LOGIN = 2;
	public static final int SET_ACTIVE = 4;
	public static final int DAILY_UPDATE = 5;
	public static final int FORGOT_PASSWORD = 6;
	public static final int USER_UPDATE = 7;
	public static final int GET_USER_RELATIONS = 10;
	public static final int GET_NOTIFICATIONS = 13;
	public static final int GET_RELATIONSHIPS = 12;
	public static final int UPLOAD_POST = 14;
	public static final int GET_USER_POSTS = 15;
	public static final int REMOVE_POST = 16;
	public static final int UPDATE_POST = 17;
	public static final int ACTION = 18;
	public static final int REMOVE_ACTION = 19;
	public static final int GET_ACTIONS_BY_TARGET = 20;
	public static final int SEND_CHAT = 21;
	public static final int GET_CHATS = 22;
	public static final int GET_USER_BASIC_INFOS = 23;
	public static final int UPDATE_USER_INFO = 24;
	public static final int SEARCH_PEOPLE = 25;
	public static final int GET_USER_STATS = 26;
	public static final int GET_ACTION_STATS_BY_TARGET = 27;
	public static final int GET_PERSONAL_ACTIONS_BY_TARGET = 28;
	public static final int GET_UPLOAD_FILE_URLS = 29;
	public static final int GET_DELETE_FILE_URLS = 30;
	public static final int GET_POSTS = 31;
	public static final int GET_RECOMMENDED_POSTS = 32;
	public static final int GET_NEWS_FEED = 33;
	public static final int GET_PERSONAL_INFO = 34;
	public static final int RESET_PASSWORD = 35;
	public static final int EMAIL_ACTIVATION_CODE = 36;
	public static final int REFRESH_SECRET_KEY = 37;
	
	/**
	 * Serialized as the JSON type field that parseFrom uses to choose the subclass, so setType
	 * changes which class a later parseFrom builds.
	 */
	protected int type;

	/**
	 * Maps each type code to the concrete subclass that Gson must instantiate; it is filled once
	 * in the static block and never changed afterwards. Gson skips static fields by default, so
	 * this table is not written into the JSON.
	 */
	private static Map<Integer, Class<?>> MAP = new HashMap<Integer, Class<?>>(); 
	static {
		MAP.put(SET_ACTIVE, SetActiveRequest.class);
		MAP.put(DAILY_UPDATE, DailyUpdateRequest.class);
		MAP.put(FORGOT_PASSWORD, ForgotPasswordRequest.class);
		MAP.put(UPDATE_USER_INFO, UpdateUserInfoRequest.class);
		MAP.put(SIGN_UP, SignUpRequest.class);
		MAP.put(LOGIN, LoginRequest.class);
		MAP.put(SEARCH_PEOPLE, SearchPeopleRequest.class);
		MAP.put(GET_USER_RELATIONS, GetUserRelationsRequest.class);
		MAP.put(GET_ACTIONS_BY_TARGET, GetActionsByTargetRequest.class);
		MAP.put(GET_RELATIONSHIPS, GetRelationshipsRequest.class);
		MAP.put(GET_CHATS, GetChatsRequest.class);
		MAP.put(GET_USER_BASIC_INFOS, GetUserBasicInfosRequest.class);
		MAP.put(GET_NOTIFICATIONS, GetNotificationsRequest.class);
		MAP.put(GET_ACTION_STATS_BY_TARGET, GetActionStatsByTargetRequest.class);
		MAP.put(GET_PERSONAL_ACTIONS_BY_TARGET, GetPersonalActionsByTargetRequest.class);
		MAP.put(GET_USER_POSTS, GetUserPostsRequest.class);
		MAP.put(GET_USER_STATS, GetUserStatsRequest.class);
		MAP.put(UPLOAD_POST, UploadPostRequest.class);
		MAP.put(ACTION, ActionRequest.class);
		MAP.put(REMOVE_ACTION, RemoveActionRequest.class);		
		MAP.put(REMOVE_POST, RemovePostRequest.class);
		MAP.put(UPDATE_POST, UpdatePostRequest.class);
		MAP.put(SEND_CHAT, SendChatRequest.class);
		MAP.put(GET_UPLOAD_FILE_URLS, GetUploadFileURLsRequest.class);
		MAP.put(GET_DELETE_FILE_URLS, GetDeleteFileURLsRequest.class);
		MAP.put(GET_POSTS, GetPostsRequest.class);
		MAP.put(GET_RECOMMENDED_POSTS, GetRecommendedPostsRequest.class);
		MAP.put(GET_NEWS_FEED, GetNewsFeedRequest.class);
		MAP.put(GET_PERSONAL_INFO, GetPersonalInfoRequest.class);
		MAP.put(RESET_PASSWORD, ResetPasswordRequest.class);
		MAP.put(EMAIL_ACTIVATION_CODE, EmailActivationCodeRequest.class);
		MAP.put(REFRESH_SECRET_KEY, RefreshSecretKeyRequest.class);
	}

	public Request(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Helper for the equals methods of subclasses; it delegates to Utilities.equals.
	 */
	protected boolean equals(Object o1, Object o2) {
		return Utilities.equals(o1, o2);
	}

	/**
	 * Parses in two passes: first into a generic JsonObject to read the type, then with Gson into
	 * the mapped class. A null string returns null, while malformed JSON or a missing type field
	 * throws instead of returning null.
	 */
	public static Request parseFrom(String str) {

		if (str == null)
			return null;

		JsonParser parser = new JsonParser();
		JsonObject json = parser.parse(str).getAsJsonObject();
		// getAsInt needs the type field to hold a number; for example, {"type": 2} selects
		// LoginRequest.
		int type = json.get("type").getAsInt();
		// Gson fills the new instance's fields from matching JSON member names.
		return (Request) new Gson().fromJson(json, MAP.get(type));
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
