/*
 * A reply of type SET_ACTIVE that reports credits and a daily bonus, both zero until their setters
 * run. These setters return nothing, so unlike some other replies they cannot be chained.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class SetActiveResponse extends Response {

	private long dailyBonus;
	private long credits;

	public SetActiveResponse() {
		super(SET_ACTIVE);
	}

	public long getCredits() {
		return credits;
	}

	public void setCredits(long credits) {
		this.credits = credits;
	}

	public long getDailyBonus() {
		return dailyBonus;
	}

	public void setDailyBonus(long dailyBonus) {
		this.dailyBonus = dailyBonus;
	}

}
