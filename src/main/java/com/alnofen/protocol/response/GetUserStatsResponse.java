/*
 * A reply of type GET_USER_STATS with a single UserStats payload that is null until setUserStats
 * is called.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.UserStats;

public class GetUserStatsResponse extends Response {

	private UserStats userStats;

	public GetUserStatsResponse() {
		super(GET_USER_STATS);
	}

	public UserStats getUserStats() {
		return userStats;
	}

	public void setUserStats(UserStats userStats) {
		this.userStats = userStats;
	}

}
