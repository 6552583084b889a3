/*
 * Plain holder of two long values, current credits and daily bonus, both 0 until set.
 */
package com.alnofen.protocol.item;

public class DailyUpdateInfo {
	private long currentCredits;
	private long dailyBonus;

	public long getCurrentCredits() {
		return currentCredits;
	}

	public void setCurrentCredits(long currentCredits) {
		this.currentCredits = currentCredits;
	}

	public long getDailyBonus() {
		return dailyBonus;
	}

	public void setDailyBonus(long dailyBonus) {
		this.dailyBonus = dailyBonus;
	}
}
