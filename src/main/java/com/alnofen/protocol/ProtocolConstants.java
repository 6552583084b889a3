package com.alnofen.protocol;

/**
 * Shared protocol codes; SelectPhotoActivity uses STORE_TYPE_PERMANENT for both profile images.
 */
public class ProtocolConstants {

	public static final int ACCESS_TYPE_EXCLUDE = 0;
    public static final int ACCESS_TYPE_INCLUDE = 1;
    public static final int ACCESS_TYPE_BLOCK_MASK = -9999;

	public static final String RECOMMENDATION_TYPE_LATEST = "latest";
	
	public static final String ACTION_TYPE_LIKE = "like";
	public static final String ACTION_TYPE_FOLLOW = "follow";
	public static final String ACTION_TYPE_UNFOLLOW = "unfollow";
	public static final String ACTION_TYPE_SHARE = "share";
	public static final String ACTION_TYPE_PLAY = "play";
	public static final String ACTION_TYPE_VIEW = "view";
	public static final String ACTION_TYPE_COMMENT = "comment";
	public static final String ACTION_TYPE_PAY_CREDITS = "pay credits";
	public static final String ACTION_TYPE_REPORT_INAPPROPRIATE = "report inappropriate";

	public static final String STORE_TYPE_PERMANENT = "permanent"; // permanent store
	public static final String STORE_TYPE_EXPIRABLE = "expirable"; // no permanent store
	
	public static final String RELATION_TYPE_FOLLOWING = "following";
	public static final String RELATION_TYPE_FOLLOWER = "follower";
	public static final String RELATION_TYPE_FOLLOWER_FOLLOWING = "follower.following";
	public static final String RELATION_TYPE_NOT_FOLLOWER_FOLLOWING = "not.follower.following";
	public static final String RELATION_TYPE_MYSELF = "myself";
	
	/**
	 * GENDER_FEMALE is 0, so an int field that was never set reads as female rather than
	 * GENDER_UNKNOWN.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 0;
	public static final int GENDER_UNKNOWN = -1;
	
	public static final String TARGET_TYPE_USER = "user"; // target is a user, e.g. follow a user
	public static final String TARGET_TYPE_POST = "post"; // target is a post, e.g. like a post
	public static final String TARGET_TYPE_ACTION = "action"; // target is an action, e.g. like an action
	public static final String TARGET_TYPE_CHAT = "chat"; // target is a chat, e.g. like a chat
	public static final String TARGET_TYPE_NOTIFICATION = "notification"; // target is a notification, e.g. seen a notification
	
	/**
	 * The "id" key is shared by ACTION_ID.
	 */
	public static final String ACTION_ID = "id"; // action id
	
	public static final String RELATION = "relation"; // relation between a user and a target
	public static final String NEW_CREDITS = "newCredits";
}
