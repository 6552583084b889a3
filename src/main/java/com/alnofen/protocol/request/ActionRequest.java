/*
 * AuthRequest of type ACTION describing one action on a target, together with access settings,
 * filled through chained setters. getSignContent flattens these fields into one string, and equals
 * requires both the inherited check and a match on every field declared here.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.Set;

public class ActionRequest extends AuthRequest {

	private String targetType;
	private String targetId;
	private String actionType;
	private String details;
	private String targetAuthorId;
	private int accessType;
	private Set<String> accessUserIds;

	public ActionRequest() {
		super(ACTION);
	}

	public String getSignContent() {
		// Appends actionType, targetAuthorId, targetType, targetId, details, accessType and the
		// joined user ids in that order with no separators, so reordering changes the result. A
		// null string appends as the text null: like, u1, post, p9, null details and accessType 0
		// start the string as likeu1postp9null0.
		StringBuilder sb = new StringBuilder();
		sb.append(actionType).append(targetAuthorId).append(targetType)
				.append(targetId).append(details).append(accessType)
				.append(Utilities.join(accessUserIds));

		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		// The inherited equals runs first, so requests whose base fields differ are unequal even
		// when every action field matches.
		if (!(o instanceof ActionRequest) || !super.equals(o)) {
			return false;
		}

		ActionRequest target = (ActionRequest) o;
		return this == o
				|| (equals(this.actionType, target.actionType)
						&& equals(this.targetAuthorId, target.targetAuthorId)
						&& equals(this.targetType, target.targetType)
						&& equals(this.targetId, target.targetId)
						&& equals(this.details, target.details)
						&& this.accessType == target.accessType && equals(
						this.accessUserIds, target.accessUserIds));
	}

	public String getTargetType() {
		return targetType;
	}

	public ActionRequest setTargetType(String targetType) {
		this.targetType = targetType;
		return this;
	}

	public String getTargetId() {
		return targetId;
	}

	public ActionRequest setTargetId(String targetId) {
		this.targetId = targetId;
		return this;
	}

	public String getActionType() {
		return actionType;
	}

	public ActionRequest setActionType(String actionType) {
		this.actionType = actionType;
		return this;
	}

	public String getDetails() {
		return details;
	}

	public ActionRequest setDetails(String details) {
		this.details = details;
		return this;
	}

	public String getTargetAuthorId() {
		return this.targetAuthorId;
	}

	public ActionRequest setTargetAuthorId(String targetAuthorId) {
		this.targetAuthorId = targetAuthorId;
		return this;
	}

	public int getAccessType() {
		return this.accessType;
	}

	public ActionRequest setAccessType(int accessType) {
		this.accessType = accessType;
		return this;
	}

	public Set<String> getAccessUserIds() {
		return this.accessUserIds;
	}

	public ActionRequest setAccessUserIds(Set<String> userIds) {
		this.accessUserIds = userIds;
		return this;
	}
}
