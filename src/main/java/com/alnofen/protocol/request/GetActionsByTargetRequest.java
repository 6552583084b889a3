/*
 * AuthRequest of type GET_ACTIONS_BY_TARGET asking for actions of one type on one target, paged by
 * offset and limit. Setters chain, getSignContent flattens all five values into a string, and
 * equals compares the same five.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetActionsByTargetRequest extends AuthRequest {

	private String targetType;
	private String targetId;
	private String actionType;

	/**
	 * Both paging values are 0 until set.
	 */
	private int offset;
	private int limit;

	public GetActionsByTargetRequest() {
		super(GET_ACTIONS_BY_TARGET);
	}

	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// The order is targetType, targetId, actionType, offset, limit with no separators, and a
		// null string appends as null; post, p9, like, offset 20 and limit 10 give postp9like2010.
		sb.append(targetType).append(targetId).append(actionType)
				.append(String.valueOf(offset)).append(String.valueOf(limit));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetActionsByTargetRequest)) {
			return false;
		}

		GetActionsByTargetRequest target = (GetActionsByTargetRequest) o;
		// Paging values are part of equality, so two requests for different pages are unequal.
		return this == o
				|| (equals(this.targetType, target.targetType)
						&& equals(this.targetId, target.targetId)
						&& equals(this.actionType, target.actionType)
						&& this.offset == target.offset && this.limit == target.limit);
	}

	public String getTargetType() {
		return targetType;
	}

	public GetActionsByTargetRequest setTargetType(String targetType) {
		this.targetType = targetType;
		return this;
	}

	public String getTargetId() {
		return targetId;
	}

	public GetActionsByTargetRequest setTargetId(String targetId) {
		this.targetId = targetId;
		return this;
	}

	public String getActionType() {
		return actionType;
	}

	public GetActionsByTargetRequest setActionType(String actionType) {
		this.actionType = actionType;
		return this;
	}

	public int getOffset() {
		return offset;
	}

	public GetActionsByTargetRequest setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public int getLimit() {
		return limit;
	}

	public GetActionsByTargetRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
