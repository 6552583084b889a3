/*
 * A reply of type GET_PERSONAL_INFO that bundles a user's basic info with an email, a phone,
 * credits, a daily bonus and an active flag. Every setter returns this, so the reply can be filled
 * in one chained expression. Until their setters run, the object fields are null, the longs are
 * zero and active is false.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.UserBasicInfo;

public class GetPersonalInfoResponse extends Response {

	private UserBasicInfo userBasicInfo;
	private String email;
	private String phone;
	/**
	 * Credits and the daily bonus are stored as given, with no check on sign or range.
	 */
	private long credits;
	private long dailyBonus;
	private boolean active;

	public GetPersonalInfoResponse() {
		super(GET_PERSONAL_INFO);
	}

	public UserBasicInfo getUserBasicInfo() {
		return userBasicInfo;
	}

	public GetPersonalInfoResponse setUserBasicInfo(
			UserBasicInfo userBasicInfo) {
		this.userBasicInfo = userBasicInfo;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public GetPersonalInfoResponse setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public GetPersonalInfoResponse setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public long getCredits() {
		return credits;
	}

	public GetPersonalInfoResponse setCredits(long credits) {
		this.credits = credits;
		return this;
	}

	public long getDailyBonus() {
		return dailyBonus;
	}

	public GetPersonalInfoResponse setDailyBonus(long dailyBonus) {
		this.dailyBonus = dailyBonus;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	public GetPersonalInfoResponse setActive(boolean active) {
		this.active = active;
		return this;
	}

}
