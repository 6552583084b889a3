/*
 * Defines the numeric type codes of server responses and the fields every response shares: its
 * type, a Result holding a state and an optional error code, and a blocked-time value. The static
 * MAP ties each registered code to a concrete response class. parseFrom reads the "type" field
 * from the JSON text, looks up the class in MAP and lets Gson fill that class. setSuccess and
 * setFail build the Result and return this, so a response can be created and marked in one
 * expression, and toString writes the runtime object back to JSON.
 */
package com.alnofen.protocol;

import com.alnofen.protocol.item.Result;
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
import com.alnofen.protocol.response.UpdatePostResponse;
import com.alnofen.protocol.response.UpdateUserInfoResponse;
import com.alnofen.protocol.response.UploadPostResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class Response {
	/**
	 * Type codes are matched against the JSON "type" field in parseFrom; each must be unique
	 * because it is a MAP key, and only codes registered in the static block can be parsed.
	 */
	public static final int SIGN_UP = 501;
	public static final int LOGIN = 502;
	public static final int SET_ACTIVE = 504;
	public static final int DAILY_UPDATE = 505;
	public static final int FORGOT_PASSWORD = 506;
	public static final int USER_UPDATE = 507;
	public static final int GET_USER_RELATIONS = 510;
	public static final int GET_NOTIFICATIONS = 513;
	public static final int GET_USER_POSTS = 515;
	public static final int GET_RELATIONSHIPS = 512;
	public static final int UPLOAD_POST = 514;
	public static final int REMOVE_POST = 516;
	public static final int UPDATE_POST = 517;
	public static final int ACTION = 518;
	public static final int REMOVE_ACTION = 519;
	public static final int GET_ACTIONS_BY_TARGET = 520;
	public static final int SEND_CHAT = 521;
	public static final int GET_CHATS = 522;
	public static final int GET_USER_BASIC_INFOS = 523;
	public static final int UPDATE_USER_INFO = 524;
	public static final int SEARCH_PEOPLE = 525;
	public static final int GET_USER_STATS = 526;
	public static final int GET_ACTION_STATS_BY_TARGET = 527;
	public static final int GET_PERSONAL_ACTIONS_BY_TARGET = 528;
	public static final int GET_UPLOAD_FILE_URLS = 529;
	public static final int GET_DELETE_FILE_URLS = 530;
	public static final int GET_POSTS = 531;
	public static final int GET_RECOMMENDED_POSTS = 532;
	public static final int GET_NEWS_FEED = 533;
	public static final int GET_PERSONAL_INFO = 534;
	public static final int RESET_PASSWORD = 535;
	public static final int EMAIL_ACTIVATION_CODE = 536;
	public static final int REFRESH_SECRET_KEY = 537;

	// response type code -> concrete class used when parsing
	private static Map<Integer, Class<?>> MAP = new HashMap<Integer, Class<?>>();
	/**
	 * Defaults to 0 until set; toString writes it out and parseFrom reads it back like any other
	 * field.
	 */
	private long blockedTimeRemaining;
	/**
	 * Set by the constructor; parseFrom also fills it from the same "type" field it uses to choose
	 * the class, so a parsed object's type matches its class in MAP.
	 */
	private int type;
	/**
	 * Null until setResult, setSuccess or setFail is called, or until parseFrom fills it from the
	 * "result" JSON object.
	 */
	private Result result;
	
	static {
		// Runs once when the class is initialized, so the map is complete before any parseFrom
		// call; putting the same code twice would keep only the later class.
		MAP.put(ACTION, ActionResponse.class);
		MAP.put(DAILY_UPDATE, DailyUpdateResponse.class);
		MAP.put(FORGOT_PASSWORD, ForgotPasswordResponse.class);
		MAP.put(SEARCH_PEOPLE, SearchPeopleResponse.class);
		MAP.put(GET_ACTIONS_BY_TARGET, GetActionsByTargetResponse.class);
		MAP.put(GET_CHATS, GetChatsResponse.class);
		MAP.put(GET_USER_RELATIONS, GetUserRelationsResponse.class);
		MAP.put(GET_NOTIFICATIONS, GetNotificationsResponse.class);
		MAP.put(GET_USER_POSTS, GetUserPostsResponse.class);
		MAP.put(GET_RELATIONSHIPS, GetRelationshipsResponse.class);
		MAP.put(GET_ACTION_STATS_BY_TARGET, GetActionStatsByTargetResponse.class);
		MAP.put(GET_PERSONAL_ACTIONS_BY_TARGET, GetPersonalActionsByTargetResponse.class);
		MAP.put(GET_USER_BASIC_INFOS, GetUserBasicInfosResponse.class);
		MAP.put(GET_USER_STATS, GetUserStatsResponse.class);
		MAP.put(LOGIN, LoginResponse.class);
		MAP.put(REMOVE_ACTION, RemoveActionResponse.class);
		MAP.put(REMOVE_POST, RemovePostResponse.class);
		MAP.put(SEND_CHAT, SendChatResponse.class);
		MAP.put(SET_ACTIVE, SetActiveResponse.class);
		MAP.put(SIGN_UP, SignUpResponse.class);
		MAP.put(UPDATE_POST, UpdatePostResponse.class);
		MAP.put(UPDATE_USER_INFO, UpdateUserInfoResponse.class);
		MAP.put(UPLOAD_POST, UploadPostResponse.class);
		MAP.put(GET_UPLOAD_FILE_URLS, GetUploadFileURLsResponse.class);
		MAP.put(GET_DELETE_FILE_URLS, GetDeleteFileURLsResponse.class);
		MAP.put(GET_POSTS, GetPostsResponse.class);
		MAP.put(GET_RECOMMENDED_POSTS, GetRecommendedPostsResponse.class);
		MAP.put(GET_NEWS_FEED, GetNewsFeedResponse.class);
		MAP.put(GET_PERSONAL_INFO, GetPersonalInfoResponse.class);
		MAP.put(RESET_PASSWORD, ResetPasswordResponse.class);
		MAP.put(EMAIL_ACTIVATION_CODE, EmailActivationCodeResponse.class);
		MAP.put(REFRESH_SECRET_KEY, RefreshSecretKeyResponse.class);
	}

	/**
	 * Only the type is set here; result stays null and blockedTimeRemaining stays 0.
	 */
	public Response(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public Result getResult() {
		return result;
	}
	
	/**
	 * Returns this so calls can be chained, as setSuccess and setFail do.
	 */
	public Response setResult(Result result) {
		this.result = result;
		return this;
	}	

	public long getBlockedTimeRemaining() {
		return blockedTimeRemaining;
	}

	public void setBlockedTimeRemaining(long blockedTimeRemaining) {
		this.blockedTimeRemaining = blockedTimeRemaining;
	}
	
	/**
	 * Replaces any earlier result with a new SUCCESS Result that has no error code.
	 */
	public Response setSuccess() {
		return setResult(new Result().setResultState(Result.SUCCESS));
	}

	/**
	 * A null errCode leaves the error code null; either way a new FAIL Result replaces the old
	 * one, e.g. setFail(Result.ErrorCode.DUPLICATE) gives state 0 with code "duplicate".
	 */
	public Response setFail(String errCode) {
		Result result = new Result().setResultState(Result.FAIL);
		if (errCode != null) {
			result.setErrorCode(errCode);
		}
		return setResult(result);
	}
	
	/**
	 * Returns null for null input; otherwise the text must be a JSON object whose integer "type"
	 * field is a key of MAP, so {"type":502,...} is filled into a LoginResponse. The cast requires
	 * the mapped class to extend Response.
	 */
	public static Response parseFrom(String responseContent) {
		Response response = null;
		if (responseContent != null) {
			// Parsing into a tree first lets the type be read before the target class is known,
			// and the same tree is then handed to Gson, so the text is parsed only once.
			JsonParser parser = new JsonParser();
			JsonObject jsonObj = parser.parse(responseContent).getAsJsonObject();
			int type = jsonObj.get("type").getAsInt();
			Gson gson = new Gson();
			response = (Response) gson.fromJson(jsonObj, MAP.get(type));
		}
		return response;
	}
	
	/**
	 * Gson serializes the runtime class, so subclass fields are included; the static MAP is left
	 * out because Gson skips static fields.
	 */
	@Override
	public String toString() {		
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
