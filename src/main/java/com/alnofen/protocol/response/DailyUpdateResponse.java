package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.DailyUpdateInfo;

public class DailyUpdateResponse extends Response {

	private DailyUpdateInfo dailyUpdateInfo;

	public DailyUpdateResponse() {
		super(505);
	}

	public DailyUpdateInfo getDailyUpdateInfo() {
		return dailyUpdateInfo;
	}

	public void setDailyUpdateInfo(DailyUpdateInfo dailyUpdateInfo) {
		this.dailyUpdateInfo = dailyUpdateInfo;
	}

}
