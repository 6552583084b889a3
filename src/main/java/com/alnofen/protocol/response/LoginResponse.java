/*
 * Reply tagged LOGIN with the account data a log-in returns: a secret key, the user's string id
 * and sequence number, name, resources string, gender, credits, daily bonus and active flag. Each
 * setter returns this, so a reply can be filled in one chained expression. Fields that are never
 * set keep Java's defaults: null for strings, 0 for numbers and false for active.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class LoginResponse extends Response {

	private String secretKey;
	private String userId;
	private long userSequenceId;
	private String name;
	private String resources;
	/**
	 * In the tests, choosing female in the app reads back from the server's log-in as 0, while
	 * newUser signs up with 1.
	 */
	private int gender;
	private long credits;
	private long dailyBonus;
	private boolean active;

	public LoginResponse() {
		super(LOGIN);
	}

	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * Chaining example: new LoginResponse().setUserId(id).setName(n) yields that same object with
	 * both fields set.
	 */
	public LoginResponse setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public LoginResponse setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public long getUserSequenceId() {
		return userSequenceId;
	}

	public LoginResponse setUserSequenceId(long userSequenceId) {
		this.userSequenceId = userSequenceId;
		return this;
	}

	public String getName() {
		return name;
	}

	public LoginResponse setName(String name) {
		this.name = name;
		return this;
	}

	public String getResources() {
		return resources;
	}

	public LoginResponse setResources(String resources) {
		this.resources = resources;
		return this;
	}

	public int getGender() {
		return gender;
	}

	public LoginResponse setGender(int gender) {
		this.gender = gender;
		return this;
	}

	public long getCredits() {
		return credits;
	}

	public LoginResponse setCredits(long credits) {
		this.credits = credits;
		return this;
	}

	public long getDailyBonus() {
		return dailyBonus;
	}

	public LoginResponse setDailyBonus(long dailyBonus) {
		this.dailyBonus = dailyBonus;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	public LoginResponse setActive(boolean active) {
		this.active = active;
		return this;
	}
}
