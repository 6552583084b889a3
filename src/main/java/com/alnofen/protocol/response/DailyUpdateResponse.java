/*
 * Carries the payload of a DAILY_UPDATE reply: a single DailyUpdateInfo object, which stays null
 * until setDailyUpdateInfo stores one.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.DailyUpdateInfo;

public class DailyUpdateResponse extends Response {

	private DailyUpdateInfo dailyUpdateInfo;

	public DailyUpdateResponse() {
		super(DAILY_UPDATE);
	}

	public DailyUpdateInfo getDailyUpdateInfo() {
		return dailyUpdateInfo;
	}

	public void setDailyUpdateInfo(DailyUpdateInfo dailyUpdateInfo) {
		this.dailyUpdateInfo = dailyUpdateInfo;
	}

}
