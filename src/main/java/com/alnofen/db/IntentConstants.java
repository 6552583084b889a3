package com.alnofen.db;

public class IntentConstants {

    public static final String TARGET_ID = "TargetId";
    public static final String TARGET_AUTHOR_ID = "TargetAuthorId";
    public static final String TARGET_TYPE = "TargetType";
    public static final String TARGET_USER_ID = "TargetUserId";
    public static final String ACCESS_TYPE = "accessType";
    public static final String ACCESS_USER_IDS = "accessUserIds";
    public static final String RELATION = "Relation";
    public static final String SHOW_ACTION_BAR = "ShowActionBar";

    public static final int PROFILE_ACTIVITY = 4658;
}
