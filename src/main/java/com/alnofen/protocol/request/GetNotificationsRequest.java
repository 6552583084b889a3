/*
 * AuthRequest of type GET_NOTIFICATIONS paged by an offset time and a limit, both 0 until set.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetNotificationsRequest extends AuthRequest {
	private long offsetTime;
	private int limit;

	public GetNotificationsRequest() {
		super(GET_NOTIFICATIONS);
	}

	@Override
	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// Offset time, then limit, as decimal digits with no separator; offset time 1500 and limit
		// 30 give 150030.
		sb.append(String.valueOf(this.offsetTime)).append(
				String.valueOf(this.limit));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetNotificationsRequest)) {
			return false;
		}

		GetNotificationsRequest target = (GetNotificationsRequest) o;
		// Only the two numbers decide equality.
		return this == o
				|| (this.offsetTime == target.offsetTime && this.limit == target.limit);
	}

	public long getOffsetTime() {
		return this.offsetTime;
	}

	public GetNotificationsRequest setOffsetTime(long offsetTime) {
		this.offsetTime = offsetTime;
		return this;
	}

	public int getLimit() {
		return this.limit;
	}

	public GetNotificationsRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
