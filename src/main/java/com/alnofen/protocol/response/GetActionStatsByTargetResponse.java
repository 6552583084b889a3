package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class GetActionStatsByTargetResponse extends Response {

	private String stats;

	public GetActionStatsByTargetResponse() {
		super(527);
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

}
