// Stand-in for Alnofen's real server, which can't be had: its state, kept in memory, and the answer to each
// request, read and built with the app's own com.alnofen.protocol classes.
package com.alnofen.server;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.DailyUpdateInfo;
import com.alnofen.protocol.item.Notification;
import com.alnofen.protocol.item.NotificationBody;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.item.Result.ErrorCode;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.UserStats;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.PayCredits;
import com.alnofen.protocol.request.*;
import com.alnofen.protocol.response.*;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static com.alnofen.protocol.ProtocolConstants.*;
import static java.nio.charset.StandardCharsets.UTF_8;

class AlnofenStore {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	// what activation gives, as the app's db/DataConstants says
	private static final long ACTIVATION_CREDITS = 100;
	private static final long ACTIVATION_DAILY_BONUS = 2;
	// the actions that make a notification for the target's author
	private static final Set<String> NOTIFIED = Set.of(ACTION_TYPE_LIKE, ACTION_TYPE_COMMENT, ACTION_TYPE_FOLLOW,
			ACTION_TYPE_PAY_CREDITS);

	private static class User {
		String id, name, email, password, phone, resources = "", secretKey, activationCode, resetCode;
		int gender;
		long sequenceId, credits, dailyBonus, lastDailyUpdate;
		boolean active;
	}

	private final String mFileURL;
	private final Map<String, User> mUsers = new LinkedHashMap<>();
	// posts, actions and each receiver's chats are kept oldest first (see now())
	private final List<Post> mPosts = new ArrayList<>();
	private final List<Action> mActions = new ArrayList<>();
	private final Map<String, List<Chat>> mChats = new HashMap<>();
	private final Map<String, byte[]> mFiles = new HashMap<>();
	private final Map<String, String> mMailedCodes = new HashMap<>();
	private final SecureRandom mRandom = new SecureRandom();
	private long mLastTime;

	AlnofenStore(String fileURL) {
		mFileURL = fileURL;
	}

	synchronized String getMailedCode(String email) {
		return mMailedCodes.get(email);
	}

	/** The file store: PUT keeps the bytes, GET returns them (null if absent), DELETE drops them. */
	synchronized byte[] file(String method, String key, byte[] bytes) {
		switch (method) {
			case "PUT":
				mFiles.put(key, bytes);
				return new byte[0];
			case "GET":
				return mFiles.get(key);
			case "DELETE":
				mFiles.remove(key);
				return new byte[0];
			default:
				return null;
		}
	}

	/** Answers one request line with the response line, type = request type + 500, always with a result. */
	synchronized String answer(String line) {
		Request q = Request.parseFrom(line);
		// an empty response of the class that the protocol maps to the answer's type code
		Response r = Response.parseFrom("{\"type\":" + (q.getType() + 500) + "}");
		String error;
		try {
			error = handle(q, r);
		} catch (RuntimeException e) {
			e.printStackTrace();
			error = ErrorCode.INTERNAL_SERVER_ERROR;
		}
		if (error == null) {
			r.setSuccess();
		} else {
			r.setFail(error);
		}
		return r.toString();
	}

	// returns the error code, or null on success
	private String handle(Request q, Response r) {
		User me = null;
		if (q instanceof AuthRequest) {
			AuthRequest a = (AuthRequest) q;
			me = mUsers.get(a.getUserId());
			if (me == null) {
				return ErrorCode.USER_NOT_FOUND;
			}
			String signature = a.getSignature(); // sign() overwrites it
			if (!a.sign(me.secretKey, bytes -> Base64.getEncoder().encodeToString(bytes)).equals(signature)) {
				return ErrorCode.AUTHENTICATION_TOKEN_MISMATCH;
			}
		}
		switch (q.getType()) {
			case Request.SIGN_UP: return signUp((SignUpRequest) q, (SignUpResponse) r);
			case Request.LOGIN: return login((LoginRequest) q, (LoginResponse) r);
			case Request.FORGOT_PASSWORD: return forgotPassword((ForgotPasswordRequest) q);
			case Request.RESET_PASSWORD: return resetPassword((ResetPasswordRequest) q);
			case Request.EMAIL_ACTIVATION_CODE: return emailActivationCode(me);
			case Request.SET_ACTIVE: return setActive(me, (SetActiveRequest) q, (SetActiveResponse) r);
			case Request.DAILY_UPDATE: return dailyUpdate(me, (DailyUpdateResponse) r);
			case Request.REFRESH_SECRET_KEY: return refreshSecretKey(me, (RefreshSecretKeyResponse) r);
			case Request.GET_PERSONAL_INFO: return personalInfo(me, (GetPersonalInfoResponse) r);
			case Request.UPDATE_USER_INFO: return updateUserInfo(me, (UpdateUserInfoRequest) q);
			case Request.GET_USER_BASIC_INFOS: return userBasicInfos(me, (GetUserBasicInfosRequest) q, (GetUserBasicInfosResponse) r);
			case Request.GET_USER_STATS: return userStats((GetUserStatsRequest) q, (GetUserStatsResponse) r);
			case Request.GET_USER_RELATIONS: return userRelations((GetUserRelationsRequest) q, (GetUserRelationsResponse) r);
			case Request.GET_RELATIONSHIPS: return relationships(me, (GetRelationshipsRequest) q, (GetRelationshipsResponse) r);
			case Request.SEARCH_PEOPLE: return searchPeople((SearchPeopleRequest) q, (SearchPeopleResponse) r);
			case Request.UPLOAD_POST: return uploadPost(me, (UploadPostRequest) q, (UploadPostResponse) r);
			case Request.GET_USER_POSTS: return userPosts(me, (GetUserPostsRequest) q, (GetUserPostsResponse) r);
			case Request.GET_POSTS: return posts(me, (GetPostsRequest) q, (GetPostsResponse) r);
			case Request.GET_NEWS_FEED: return newsFeed(me, (GetNewsFeedRequest) q, (GetNewsFeedResponse) r);
			case Request.GET_RECOMMENDED_POSTS: return recommendedPosts(me, (GetRecommendedPostsRequest) q, (GetRecommendedPostsResponse) r);
			case Request.REMOVE_POST: return removePost(me, (RemovePostRequest) q);
			case Request.ACTION: return action(me, (ActionRequest) q, (ActionResponse) r);
			case Request.REMOVE_ACTION: return removeAction(me, (RemoveActionRequest) q);
			case Request.GET_ACTIONS_BY_TARGET: return actionsByTarget(me, (GetActionsByTargetRequest) q, (GetActionsByTargetResponse) r);
			case Request.GET_PERSONAL_ACTIONS_BY_TARGET: return personalActions(me, (GetPersonalActionsByTargetRequest) q, (GetPersonalActionsByTargetResponse) r);
			case Request.GET_ACTION_STATS_BY_TARGET: return actionStats(me, (GetActionStatsByTargetRequest) q, (GetActionStatsByTargetResponse) r);
			case Request.SEND_CHAT: return sendChat(me, (SendChatRequest) q, (SendChatResponse) r);
			case Request.GET_CHATS: return chats(me, (GetChatsRequest) q, (GetChatsResponse) r);
			case Request.GET_NOTIFICATIONS: return notifications(me, (GetNotificationsRequest) q, (GetNotificationsResponse) r);
			case Request.GET_UPLOAD_FILE_URLS: return uploadFileURLs(me, (GetUploadFileURLsRequest) q, (GetUploadFileURLsResponse) r);
			case Request.GET_DELETE_FILE_URLS: return deleteFileURLs(me, (GetDeleteFileURLsRequest) q, (GetDeleteFileURLsResponse) r);
			default: return ErrorCode.INTERNAL_SERVER_ERROR; // UpdatePost: the app never sends it
		}
	}

	// accounts

	private String signUp(SignUpRequest q, SignUpResponse r) {
		if (findByEmail(q.getEmail()) != null) {
			return ErrorCode.SIGN_UP_EMAIL_EXISTS;
		}
		// new users start inactive, without credits or daily bonus, until they activate by email
		User u = new User();
		u.id = newId();
		u.sequenceId = mUsers.size() + 1;
		u.name = q.getName();
		u.email = q.getEmail();
		u.password = q.getPassword();
		u.gender = q.getGender();
		u.secretKey = newId();
		mUsers.put(u.id, u);
		r.setUserId(u.id).setUserSequenceId(u.sequenceId).setCredits(u.credits).setDailyBonus(u.dailyBonus)
				.setActive(u.active).setSecretKey(u.secretKey);
		return null;
	}

	private String login(LoginRequest q, LoginResponse r) {
		User u = findByEmail(q.getEmail());
		if (u == null || !Objects.equals(u.password, q.getPassword())) {
			return ErrorCode.INVALID_CREDENTIALS;
		}
		u.secretKey = newId();
		r.setSecretKey(u.secretKey).setUserId(u.id).setUserSequenceId(u.sequenceId).setName(u.name)
				.setResources(u.resources).setGender(u.gender).setCredits(u.credits).setDailyBonus(u.dailyBonus)
				.setActive(u.active);
		return null;
	}

	private String forgotPassword(ForgotPasswordRequest q) {
		User u = findByEmail(q.getEmail());
		if (u == null) {
			return ErrorCode.USER_NOT_FOUND;
		}
		u.resetCode = mail(u.email);
		return null;
	}

	private String resetPassword(ResetPasswordRequest q) {
		User u = findByEmail(q.getEmail());
		if (u == null || u.resetCode == null || !u.resetCode.equals(q.getVerificationCode())) {
			return ErrorCode.VERIFICATION_CODE_INVALID;
		}
		u.password = q.getNewPassword();
		u.resetCode = null;
		return null;
	}

	private String emailActivationCode(User me) {
		if (me.active) {
			return ErrorCode.USER_ALREADY_ACTIVATED;
		}
		me.activationCode = mail(me.email);
		return null;
	}

	private String setActive(User me, SetActiveRequest q, SetActiveResponse r) {
		if (me.active) {
			return ErrorCode.USER_ALREADY_ACTIVATED;
		}
		if (me.activationCode == null || !me.activationCode.equals(q.getActivationCode())) {
			return ErrorCode.INVALID_ACTIVATION_CODE;
		}
		me.active = true;
		me.activationCode = null;
		me.credits += ACTIVATION_CREDITS;
		me.dailyBonus = ACTIVATION_DAILY_BONUS;
		r.setCredits(me.credits);
		r.setDailyBonus(me.dailyBonus);
		return null;
	}

	// once a day: the daily bonus is added to the credits
	private String dailyUpdate(User me, DailyUpdateResponse r) {
		long now = System.currentTimeMillis();
		if (!me.active) {
			return ErrorCode.USER_NOT_ACTIVATED;
		}
		if (now - me.lastDailyUpdate < DAY) {
			return ErrorCode.TIME_NOT_REACHED;
		}
		me.lastDailyUpdate = now;
		me.credits += me.dailyBonus;
		DailyUpdateInfo info = new DailyUpdateInfo();
		info.setCurrentCredits(me.credits);
		info.setDailyBonus(me.dailyBonus);
		r.setDailyUpdateInfo(info);
		return null;
	}

	private String refreshSecretKey(User me, RefreshSecretKeyResponse r) {
		me.secretKey = newId();
		r.setNewSecretKey(me.secretKey);
		return null;
	}

	private String personalInfo(User me, GetPersonalInfoResponse r) {
		r.setUserBasicInfo(basicInfo(me, me.id)).setEmail(me.email).setPhone(me.phone).setCredits(me.credits)
				.setDailyBonus(me.dailyBonus).setActive(me.active);
		return null;
	}

	// a null field, or gender -1, leaves it as it is
	private String updateUserInfo(User me, UpdateUserInfoRequest q) {
		if (q.getName() != null) {
			me.name = q.getName();
		}
		if (q.getGender() != GENDER_UNKNOWN) {
			me.gender = q.getGender();
		}
		if (q.getPhone() != null) {
			me.phone = q.getPhone();
		}
		if (q.getResources() != null) {
			me.resources = q.getResources();
		}
		return null;
	}

	// users and relations

	private String userBasicInfos(User me, GetUserBasicInfosRequest q, GetUserBasicInfosResponse r) {
		for (String id : q.getTargetUsersIds()) {
			r.addUserBasicInfo(basicInfo(me, id));
		}
		return null;
	}

	private String userStats(GetUserStatsRequest q, GetUserStatsResponse r) {
		UserStats stats = new UserStats();
		stats.setNumFollowers(related(q.getTargetUserId(), RELATION_TYPE_FOLLOWER).count());
		stats.setNumFollowings(related(q.getTargetUserId(), RELATION_TYPE_FOLLOWING).count());
		r.setUserStats(stats);
		return null;
	}

	private String userRelations(GetUserRelationsRequest q, GetUserRelationsResponse r) {
		related(q.getTargetUserId(), q.getRelationType()).skip(q.getOffset()).limit(q.getLimit()).forEach(r::addUserIds);
		return null;
	}

	private String relationships(User me, GetRelationshipsRequest q, GetRelationshipsResponse r) {
		for (String id : q.getTargetUserIds()) {
			r.addRelationship(relationship(me.id, id));
		}
		return null;
	}

	// by the Alnofen ID when one is given, else by a part of the name
	private String searchPeople(SearchPeopleRequest q, SearchPeopleResponse r) {
		long sequenceId = q.getTargetSequenceId();
		String name = q.getName() == null ? null : q.getName().toLowerCase();
		mUsers.values().stream()
				.filter(u -> sequenceId != 0 ? u.sequenceId == sequenceId
						: name != null && u.name != null && u.name.toLowerCase().contains(name))
				.skip(q.getOffset()).limit(q.getLimit()).forEach(u -> r.addUserIds(u.id));
		return null;
	}

	// posts

	private String uploadPost(User me, UploadPostRequest q, UploadPostResponse r) {
		Post p = new Post();
		p.setPostId(newId());
		p.setDateCreated(now());
		p.setPosterId(me.id);
		p.setBody(q.getBody());
		p.setAccessType(q.getAccessType());
		if (q.getAccessUserIds() != null) {
			q.getAccessUserIds().forEach(p::addAccessUserId);
		}
		mPosts.add(p);
		r.setPostId(p.getPostId());
		return null;
	}

	private String userPosts(User me, GetUserPostsRequest q, GetUserPostsResponse r) {
		newestFirst(mPosts).filter(p -> p.getPosterId().equals(q.getTargetUserId()) && visible(p, me))
				.skip(q.getOffset()).limit(q.getLimit()).forEach(r::addPosts);
		return null;
	}

	private String posts(User me, GetPostsRequest q, GetPostsResponse r) {
		newestFirst(mPosts).filter(p -> q.getPostIds().contains(p.getPostId()) && visible(p, me)).forEach(r::addPosts);
		return null;
	}

	// the posts of the users that I follow, and mine
	private String newsFeed(User me, GetNewsFeedRequest q, GetNewsFeedResponse r) {
		window(me, q.getStartTime(), q.getEndTime())
				.filter(p -> p.getPosterId().equals(me.id) || follows(me.id, p.getPosterId()))
				.limit(q.getLimit()).forEach(r::addPosts);
		return null;
	}

	// "latest", the only recommendation type: every post I may see
	private String recommendedPosts(User me, GetRecommendedPostsRequest q, GetRecommendedPostsResponse r) {
		window(me, q.getStartTime(), q.getEndTime()).limit(q.getLimit()).forEach(r::addPosts);
		return null;
	}

	private String removePost(User me, RemovePostRequest q) {
		Post p = findPost(q.getPostId());
		if (p == null) {
			return ErrorCode.TARGET_NOT_FOUND;
		}
		if (!p.getPosterId().equals(me.id)) {
			return ErrorCode.PERMISSION_DENIED;
		}
		mPosts.remove(p);
		return null;
	}

	// actions

	private String action(User me, ActionRequest q, ActionResponse r) {
		String type = q.getActionType();
		if (TARGET_TYPE_POST.equals(q.getTargetType())) {
			Post p = findPost(q.getTargetId());
			if (p == null || !visible(p, me)) {
				return ErrorCode.TARGET_NOT_FOUND;
			}
		} else if (TARGET_TYPE_USER.equals(q.getTargetType()) && !mUsers.containsKey(q.getTargetId())) {
			return ErrorCode.TARGET_NOT_FOUND;
		}
		JsonObject info = new JsonObject();
		if (ACTION_TYPE_PAY_CREDITS.equals(type)) {
			PayCredits pay = PayCredits.parsePayCredits(q.getDetails());
			User author = mUsers.get(pay.getAuthorId());
			if (author == null) {
				return ErrorCode.TARGET_NOT_FOUND;
			}
			if (me.credits < pay.getRequiredCredits()) {
				return ErrorCode.CREDITS_NOT_ENOUGH;
			}
			me.credits -= pay.getRequiredCredits();
			author.credits += pay.getRequiredCredits();
			info.addProperty(NEW_CREDITS, me.credits);
		}
		boolean followOrUnfollow = ACTION_TYPE_FOLLOW.equals(type) || ACTION_TYPE_UNFOLLOW.equals(type);
		if (followOrUnfollow) {
			// only my latest follow or unfollow of a user stays: it says whether I follow them
			mActions.removeIf(a -> isFollowOrUnfollow(a, me.id, q.getTargetId()));
		}
		Set<String> accessUserIds = q.getAccessUserIds() == null ? new LinkedHashSet<>() : q.getAccessUserIds();
		Action a = new Action().setActionId(newId()).setActorId(me.id).setActionType(type)
				.setTargetAuthorId(q.getTargetAuthorId()).setTargetType(q.getTargetType()).setTargetId(q.getTargetId())
				.setDetails(q.getDetails()).setDateCreated(now()).setAccessType(q.getAccessType())
				.setAccessUserIds(accessUserIds).setCount(1);
		mActions.add(a);
		info.addProperty(ACTION_ID, a.getActionId());
		if (followOrUnfollow) {
			info.addProperty(RELATION, relationship(me.id, q.getTargetId()));
		}
		r.setInfo(info.toString());
		return null;
	}

	private String removeAction(User me, RemoveActionRequest q) {
		Action a = mActions.stream().filter(x -> x.getActionId().equals(q.getActionId())).findFirst().orElse(null);
		if (a == null) {
			return ErrorCode.TARGET_NOT_FOUND;
		}
		if (!a.getActorId().equals(me.id)) {
			return ErrorCode.PERMISSION_DENIED;
		}
		mActions.remove(a);
		return null;
	}

	private String actionsByTarget(User me, GetActionsByTargetRequest q, GetActionsByTargetResponse r) {
		onTarget(q.getTargetType(), q.getTargetId())
				.filter(a -> (q.getActionType() == null || q.getActionType().equals(a.getActionType())) && visible(a, me))
				.skip(q.getOffset()).limit(q.getLimit()).forEach(r::addActions);
		return null;
	}

	// my own actions on the target, of the asked types
	private String personalActions(User me, GetPersonalActionsByTargetRequest q, GetPersonalActionsByTargetResponse r) {
		onTarget(q.getTargetType(), q.getTargetId())
				.filter(a -> me.id.equals(a.getActorId()) && q.getActionTypes().contains(a.getActionType()))
				.forEach(r::addActions);
		return null;
	}

	// {"<action type>": <sum of the counts of the actions of that type that I may see>, ...}
	private String actionStats(User me, GetActionStatsByTargetRequest q, GetActionStatsByTargetResponse r) {
		JsonObject stats = new JsonObject();
		for (String type : q.getActionTypes()) {
			stats.addProperty(type, onTarget(q.getTargetType(), q.getTargetId())
					.filter(a -> type.equals(a.getActionType()) && visible(a, me)).mapToLong(Action::getCount).sum());
		}
		r.setStats(stats.toString());
		return null;
	}

	// chats and notifications

	private String sendChat(User me, SendChatRequest q, SendChatResponse r) {
		Chat c = new Chat().setChatId(newId()).setSenderId(me.id).setDateCreated(now()).setBody(q.getBody());
		for (String id : q.getReceiverIds()) {
			mChats.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
		}
		r.setChatId(c.getChatId());
		return null;
	}

	private String chats(User me, GetChatsRequest q, GetChatsResponse r) {
		List<Chat> chats = newestFirst(mChats.getOrDefault(me.id, List.of()))
				.filter(c -> (q.getSenderId() == null || q.getSenderId().equals(c.getSenderId()))
						&& c.getDateCreated() <= q.getOffsetTime())
				.toList();
		chats.stream().limit(q.getLimit()).forEach(r::addChats);
		r.setTotal(chats.size());
		return null;
	}

	// the likes, comments and credits paid on my things and the follows of me, by others, that I may see
	private String notifications(User me, GetNotificationsRequest q, GetNotificationsResponse r) {
		newestFirst(mActions)
				.filter(a -> NOTIFIED.contains(a.getActionType()) && me.id.equals(a.getTargetAuthorId())
						&& !me.id.equals(a.getActorId()) && visible(a, me) && a.getDateCreated() <= q.getOffsetTime())
				.limit(q.getLimit())
				.forEach(a -> r.addNotifications(new Notification().setNotificationId(a.getActionId())
						.setDateCreated(a.getDateCreated())
						.setBody(new NotificationBody(a.getActorId(), a.getActionType(), a.getTargetAuthorId(),
								a.getTargetType(), a.getTargetId(), a.getDetails()).toString())));
		return null;
	}

	// files: a key's URL is fixed by the key, and serves upload, download and delete alike

	private String uploadFileURLs(User me, GetUploadFileURLsRequest q, GetUploadFileURLsResponse r) {
		List<String> urls = fileURLs(me, q.getObjectKeys());
		if (urls == null) {
			return ErrorCode.INVALIDATE_OBJECT_KEY;
		}
		r.setUploadURLs(urls);
		r.setDownloadURLs(urls);
		return null;
	}

	private String deleteFileURLs(User me, GetDeleteFileURLsRequest q, GetDeleteFileURLsResponse r) {
		List<String> urls = fileURLs(me, q.getObjectKeys());
		if (urls == null) {
			return ErrorCode.INVALIDATE_OBJECT_KEY;
		}
		r.setDeleteURLs(urls);
		return null;
	}

	// null when a key is not under the user's own folder "<userId>/"
	private List<String> fileURLs(User me, List<String> objectKeys) {
		List<String> urls = new ArrayList<>();
		for (String key : objectKeys) {
			if (!key.startsWith(me.id + "/")) {
				return null;
			}
			urls.add(mFileURL + URLEncoder.encode(key, UTF_8));
		}
		return urls;
	}

	// helpers

	private User findByEmail(String email) {
		return mUsers.values().stream().filter(u -> Objects.equals(u.email, email)).findFirst().orElse(null);
	}

	private Post findPost(String postId) {
		return mPosts.stream().filter(p -> p.getPostId().equals(postId)).findFirst().orElse(null);
	}

	// unknown users get a placeholder with userId ""
	private UserBasicInfo basicInfo(User me, String id) {
		User u = mUsers.get(id);
		UserBasicInfo info = new UserBasicInfo().setRelationship(relationship(me.id, id));
		return u == null ? info.setUserId("").setName("").setGender(GENDER_UNKNOWN)
				: info.setUserId(u.id).setUserSequenceId(u.sequenceId).setName(u.name).setGender(u.gender)
						.setResources(u.resources);
	}

	private static boolean isFollowOrUnfollow(Action a, String actorId, String targetUserId) {
		return TARGET_TYPE_USER.equals(a.getTargetType()) && actorId.equals(a.getActorId())
				&& targetUserId.equals(a.getTargetId())
				&& (ACTION_TYPE_FOLLOW.equals(a.getActionType()) || ACTION_TYPE_UNFOLLOW.equals(a.getActionType()));
	}

	private boolean follows(String userId, String targetUserId) {
		return mActions.stream().anyMatch(a -> isFollowOrUnfollow(a, userId, targetUserId)
				&& ACTION_TYPE_FOLLOW.equals(a.getActionType()));
	}

	// how the viewer stands to the target: "follower" = the viewer follows the target
	private String relationship(String viewerId, String targetUserId) {
		if (viewerId.equals(targetUserId)) {
			return RELATION_TYPE_MYSELF;
		}
		boolean follower = follows(viewerId, targetUserId);
		boolean following = follows(targetUserId, viewerId);
		return follower && following ? RELATION_TYPE_FOLLOWER_FOLLOWING : follower ? RELATION_TYPE_FOLLOWER
				: following ? RELATION_TYPE_FOLLOWING : RELATION_TYPE_NOT_FOLLOWER_FOLLOWING;
	}

	// the target's followers, followings, or both at once ("follower.following")
	private Stream<String> related(String targetUserId, String relationType) {
		return mUsers.keySet().stream().filter(id -> {
			boolean follower = follows(id, targetUserId);
			boolean following = follows(targetUserId, id);
			return RELATION_TYPE_FOLLOWER.equals(relationType) ? follower
					: RELATION_TYPE_FOLLOWING.equals(relationType) ? following
					: RELATION_TYPE_FOLLOWER_FOLLOWING.equals(relationType) && follower && following;
		});
	}

	// the posts that I may see, with startTime < dateCreated < endTime, newest first
	private Stream<Post> window(User me, long startTime, long endTime) {
		return newestFirst(mPosts).filter(p -> startTime < p.getDateCreated() && p.getDateCreated() < endTime
				&& visible(p, me));
	}

	private Stream<Action> onTarget(String targetType, String targetId) {
		return newestFirst(mActions)
				.filter(a -> Objects.equals(targetType, a.getTargetType()) && Objects.equals(targetId, a.getTargetId()));
	}

	private static boolean visible(Post p, User me) {
		return visible(p.getPosterId(), p.getAccessType(), p.getAccessUserIds(), me.id);
	}

	private static boolean visible(Action a, User me) {
		return visible(a.getActorId(), a.getAccessType(), a.getAccessUserIds(), me.id);
	}

	// 0 = all but the listed users, 1 = only the listed users, negative = blocked; the owner always sees it
	private static boolean visible(String ownerId, int accessType, Set<String> accessUserIds, String viewerId) {
		if (viewerId.equals(ownerId)) {
			return true;
		}
		return accessType == ACCESS_TYPE_EXCLUDE ? !accessUserIds.contains(viewerId)
				: accessType == ACCESS_TYPE_INCLUDE && accessUserIds.contains(viewerId);
	}

	private static <T> Stream<T> newestFirst(List<T> oldestFirst) {
		int n = oldestFirst.size();
		return IntStream.range(0, n).mapToObj(i -> oldestFirst.get(n - 1 - i));
	}

	// the code that would be mailed: kept, and written to the server's output
	private String mail(String email) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mMailedCodes.put(email, code);
		System.out.println("Mail to " + email + ": your Alnofen code is " + code);
		return code;
	}

	private static String newId() {
		return UUID.randomUUID().toString();
	}

	// creation times, strictly increasing so that paging by time never skips or repeats an item
	private long now() {
		mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
		return mLastTime;
	}
}
