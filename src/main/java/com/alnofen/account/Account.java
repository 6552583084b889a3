/*
 * Keeps the signed-in user's session as separate keys in one private preferences store, so the
 * values survive restarts. login writes the whole profile at once, and the setters each change a
 * single key. logout empties the store, after which every getter returns its default value. Each
 * write is queued with apply: readers in this process see the new value at once, while the disk
 * write finishes in the background.
 */
package com.alnofen.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnofen.protocol.ProtocolConstants;

/**
 * The signed-in user, kept in SharedPreferences across starts. The anonymous
 * user has user id "" and user sequence id -1.
 */
public class Account {
	/**
	 * Every Account built on this name reads and writes the same store, so a change made through
	 * one instance is visible through the others.
	 */
	private static final String PREFS_NAME = "account";

	private static final String SECRET_KEY = "secret_key";
	private static final String USER_ID = "user_id";
	private static final String USER_SEQUENCE_ID = "user_sequence_id";
	private static final String USER_NAME = "user_name";
	private static final String USER_RESOURCES = "user_resources";
	private static final String GENDER = "gender";
	private static final String EMAIL = "email";
	private static final String CREDITS = "credits";
	private static final String DAILY_BONUS = "daily_bonus";
	private static final String ACTIVE = "active";
	/**
	 * The login call never writes this key or the next one, so they keep their earlier values
	 * across a new login until logout clears them.
	 */
	private static final String LAST_DAILY_UPDATE_TIME = "last_daily_update_time";
	private static final String LAST_REFRESH_SECRET_TIME = "last_refresh_secret_time";

	private SharedPreferences mPrefs;

	public Account(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void login(String secretKey, String userId, long userSequenceId, String name, String resources,
			int gender, String email, long credits, long dailyBonus, boolean active) {
		// All ten values go in one edit, so a reader sees either none of the new profile or all of
		// it. The two time keys are not touched here.
		mPrefs.edit().putString(SECRET_KEY, secretKey).putString(USER_ID, userId)
				.putLong(USER_SEQUENCE_ID, userSequenceId).putString(USER_NAME, name)
				.putString(USER_RESOURCES, resources).putInt(GENDER, gender).putString(EMAIL, email)
				.putLong(CREDITS, credits).putLong(DAILY_BONUS, dailyBonus).putBoolean(ACTIVE, active).apply();
	}

	public void logout() {
		// Removes every key, including the secret key and both times. After this, the user id
		// reads "", the sequence id -1, credits and bonus 0, active false and gender
		// GENDER_UNKNOWN.
		mPrefs.edit().clear().apply();
	}

	public boolean isAnonymousUser() {
		// Only the user id decides this; a stored secret key or sequence id has no effect on the
		// result.
		return "".equals(getUserId());
	}

	public String getSecretKey() {
		return mPrefs.getString(SECRET_KEY, "");
	}

	public void setSecretKey(String secretKey) {
		mPrefs.edit().putString(SECRET_KEY, secretKey).apply();
	}

	public String getUserId() {
		return mPrefs.getString(USER_ID, "");
	}

	public void setUserId(String userId) {
		mPrefs.edit().putString(USER_ID, userId).apply();
	}

	public long getUserSequenceId() {
		return mPrefs.getLong(USER_SEQUENCE_ID, -1);
	}

	public void setUserSequenceID(long userSequenceId) {
		mPrefs.edit().putLong(USER_SEQUENCE_ID, userSequenceId).apply();
	}

	public String getUserName() {
		return mPrefs.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		mPrefs.edit().putString(USER_NAME, userName).apply();
	}

	public String getUserResources() {
		return mPrefs.getString(USER_RESOURCES, "");
	}

	public void setUserResources(String resources) {
		mPrefs.edit().putString(USER_RESOURCES, resources).apply();
	}

	public int getGender() {
		// An absent gender reads as GENDER_UNKNOWN, not 0, which matters if 0 is one of the real
		// gender codes.
		return mPrefs.getInt(GENDER, ProtocolConstants.GENDER_UNKNOWN);
	}

	public void setGender(int gender) {
		mPrefs.edit().putInt(GENDER, gender).apply();
	}

	public String getEmail() {
		return mPrefs.getString(EMAIL, "");
	}

	public void setEmail(String email) {
		mPrefs.edit().putString(EMAIL, email).apply();
	}

	public long getCredits() {
		return mPrefs.getLong(CREDITS, 0);
	}

	public void setCredits(long credits) {
		mPrefs.edit().putLong(CREDITS, credits).apply();
	}

	public long getDailyBonus() {
		return mPrefs.getLong(DAILY_BONUS, 0);
	}

	public void setDailyBonus(long dailyBonus) {
		mPrefs.edit().putLong(DAILY_BONUS, dailyBonus).apply();
	}

	public boolean isActive() {
		return mPrefs.getBoolean(ACTIVE, false);
	}

	public void setActive(boolean active) {
		mPrefs.edit().putBoolean(ACTIVE, active).apply();
	}

	public long getLastDailyUpdateTime() {
		return mPrefs.getLong(LAST_DAILY_UPDATE_TIME, 0);
	}

	public void setLastDailyUpdateTime(long time) {
		mPrefs.edit().putLong(LAST_DAILY_UPDATE_TIME, time).apply();
	}

	public long getLastRefreshSecretTime() {
		return mPrefs.getLong(LAST_REFRESH_SECRET_TIME, 0);
	}

	public void setLastRefreshSecretTime(long time) {
		mPrefs.edit().putLong(LAST_REFRESH_SECRET_TIME, time).apply();
	}
}
