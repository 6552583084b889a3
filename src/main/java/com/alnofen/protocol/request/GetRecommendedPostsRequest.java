/*
 * AuthRequest of type GET_RECOMMENDED_POSTS choosing a recommendation type and a window from
 * startTime to endTime, capped by limit, with chained setters.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetRecommendedPostsRequest extends AuthRequest {
	private String recommendationType;
	/**
	 * The three numeric fields are 0 until set.
	 */
	private long startTime;
	private long endTime;
	private int limit;

	public GetRecommendedPostsRequest() {
		super(GET_RECOMMENDED_POSTS);
	}

	@Override
	public String getSignContent() {

		StringBuilder sb = new StringBuilder();
		// Appends recommendationType, then the three numbers as decimal digits, with no
		// separators. Type hot, times 100 and 200 and limit 10 give hot10020010, and a null type
		// appends as null.
		sb.append(recommendationType).append(String.valueOf(this.startTime))
				.append(String.valueOf(this.endTime))
				.append(String.valueOf(this.limit));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetRecommendedPostsRequest)) {
			return false;
		}

		GetRecommendedPostsRequest target = (GetRecommendedPostsRequest) o;
		// All four fields must match for equality.
		return this == o
				|| (equals(this.recommendationType, target.recommendationType)
						&& this.startTime == target.startTime
						&& this.endTime == target.endTime && this.limit == target.limit);
	}

	public String getRecommendationType() {
		return this.recommendationType;
	}

	public GetRecommendedPostsRequest setRecommendationType(
			String recommendationType) {
		this.recommendationType = recommendationType;
		return this;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public GetRecommendedPostsRequest setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public GetRecommendedPostsRequest setEndTime(long endTime) {
		this.endTime = endTime;
		return this;
	}

	public int getLimit() {
		return this.limit;
	}

	public GetRecommendedPostsRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
