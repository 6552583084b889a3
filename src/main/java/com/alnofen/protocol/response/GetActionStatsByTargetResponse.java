/*
 * A reply of type GET_ACTION_STATS_BY_TARGET whose only payload is the stats string, stored as
 * given and null until set.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class GetActionStatsByTargetResponse extends Response {

	private String stats;

	public GetActionStatsByTargetResponse() {
		super(GET_ACTION_STATS_BY_TARGET);
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

}
