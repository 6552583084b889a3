/*
 * AuthRequest of type GET_ACTION_STATS_BY_TARGET naming a target by type and id plus a set of
 * action types, filled through chained setters. getSignContent turns those three values into one
 * string, and equals compares the same three.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.Set;

public class GetActionStatsByTargetRequest extends AuthRequest {

	private String targetType;
	private String targetId;
	private Set<String> actionTypes;

	public GetActionStatsByTargetRequest() {
		super(GET_ACTION_STATS_BY_TARGET);
	}

	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// Concatenates targetType, targetId and the joined action types with no separator. The
		// joined part follows the iteration order of whichever Set was supplied, and actionTypes
		// stays null until setActionTypes is called.
		sb.append(targetType).append(targetId)
				.append(Utilities.join(actionTypes));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetActionStatsByTargetRequest)) {
			return false;
		}

		GetActionStatsByTargetRequest target = (GetActionStatsByTargetRequest) o;
		return this == o
				|| (equals(this.targetType, target.targetType)
						&& equals(this.targetId, target.targetId) && equals(
							this.actionTypes, target.actionTypes));
	}

	public String getTargetType() {
		return targetType;
	}

	public GetActionStatsByTargetRequest setTargetType(String targetType) {
		this.targetType = targetType;
		return this;
	}

	public String getTargetId() {
		return targetId;
	}

	public GetActionStatsByTargetRequest setTargetId(String targetId) {
		this.targetId = targetId;
		return this;
	}

	public Set<String> getActionTypes() {
		return actionTypes;
	}

	public GetActionStatsByTargetRequest setActionTypes(
			Set<String> actionTypes) {
		this.actionTypes = actionTypes;
		return this;
	}
}
