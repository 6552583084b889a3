/*
 * AuthRequest of type GET_RELATIONSHIPS carrying an ordered list of target user ids, grown one at
 * a time by addTargetUserId or replaced as a whole by setTargetUserIds.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.ArrayList;
import java.util.List;

public class GetRelationshipsRequest extends AuthRequest {

	/**
	 * Starts as an empty ArrayList so addTargetUserId works on a new request; duplicates are kept,
	 * and the order of insertion is the order joined into the sign content.
	 */
	private List<String> targetUserIds = new ArrayList<String>();

	public GetRelationshipsRequest() {
		super(GET_RELATIONSHIPS);
	}

	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		sb.append(Utilities.join(targetUserIds));
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetRelationshipsRequest)) {
			return false;
		}

		GetRelationshipsRequest target = (GetRelationshipsRequest) o;
		return this == o
				|| (equals(this.targetUserIds, target.targetUserIds));
	}

	public GetRelationshipsRequest setTargetUserIds(List<String> targetUserIds) {
		this.targetUserIds = targetUserIds;
		return this;
	}

	public List<String> getTargetUserIds() {
		return this.targetUserIds;
	}

	/**
	 * Appends to the held list itself, so after setTargetUserIds(null) this throws
	 * NullPointerException.
	 */
	public GetRelationshipsRequest addTargetUserId(String targetUserId) {
		this.targetUserIds.add(targetUserId);
		return this;
	}
}
