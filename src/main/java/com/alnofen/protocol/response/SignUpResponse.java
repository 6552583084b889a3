/*
 * A reply of type SIGN_UP carrying a string user id, a numeric sequence id, credits, a daily
 * bonus, an active flag and a secret key. Each setter returns this, so the reply can be filled in
 * one chain. Until set, the strings are null, the longs are zero and active is false.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class SignUpResponse extends Response {

	private String userId;
	private long userSequenceId;
	private long dailyBonus;
	private long credits;
	private boolean active;
	private String secretKey;

	public SignUpResponse() {
		super(SIGN_UP);
	}

	public String getUserId() {
		return userId;
	}

	public SignUpResponse setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public long getUserSequenceId() {
		return userSequenceId;
	}

	public SignUpResponse setUserSequenceId(long userSequenceId) {
		this.userSequenceId = userSequenceId;
		return this;
	}

	public long getCredits() {
		return credits;
	}

	public SignUpResponse setCredits(long credits) {
		this.credits = credits;
		return this;
	}

	public long getDailyBonus() {
		return dailyBonus;
	}

	public SignUpResponse setDailyBonus(long dailyBonus) {
		this.dailyBonus = dailyBonus;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	public SignUpResponse setActive(boolean active) {
		this.active = active;
		return this;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public SignUpResponse setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}
}
