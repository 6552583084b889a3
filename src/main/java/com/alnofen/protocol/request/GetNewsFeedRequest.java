/*
 * AuthRequest of type GET_NEWS_FEED bounded by a start time, an end time and a limit, all numeric
 * and 0 until set.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetNewsFeedRequest extends AuthRequest {
	private long startTime;
	private long endTime;
	private int limit;

	public GetNewsFeedRequest() {
		super(GET_NEWS_FEED);
	}

	@Override
	public String getSignContent() {

		StringBuilder sb = new StringBuilder();
		// Writes startTime, endTime and limit as decimal digits with no separators; 100, 200 and 5
		// give 1002005.
		sb.append(String.valueOf(this.startTime))
				.append(String.valueOf(this.endTime))
				.append(String.valueOf(this.limit));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetNewsFeedRequest)) {
			return false;
		}

		GetNewsFeedRequest target = (GetNewsFeedRequest) o;
		// Compares the three numbers directly; an identical reference passes because its fields
		// match themselves.
		return (this.startTime == target.startTime
				&& this.endTime == target.endTime && this.limit == target.limit);
	}

	public long getStartTime() {
		return this.startTime;
	}

	public GetNewsFeedRequest setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public GetNewsFeedRequest setEndTime(long endTime) {
		this.endTime = endTime;
		return this;
	}

	public int getLimit() {
		return this.limit;
	}

	public GetNewsFeedRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
