/*
 * Holds one action record: who acted, the action type, the target and its author, free-form
 * details, a creation time, access settings and a count. Setters return the same object so calls
 * chain, and the object converts to and from JSON with Gson through parseFrom and toString.
 * Sorting uses the creation time alone, while equality compares every field.
 */
package com.alnofen.protocol.item.action;

import com.alnofen.protocol.Utilities;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class Action implements Comparable<Action> {

	private String actionId;
	private String actorId;
	private String actionType;
	private String targetAuthorId;
	private String targetType;
	private String targetId;
	private String details;
	private long dateCreated;
	private int accessType;
	/**
	 * Starts as an empty HashSet so addAccessUserId works on a new object; after
	 * setAccessUserIds(null) that call throws NullPointerException. A duplicate id is stored once.
	 */
	private Set<String> accessUserIds = new HashSet<String>();

	private long count;

	public String getActionId() {
		return actionId;
	}

	public Action setActionId(String actionId) {
		this.actionId = actionId;
		return this;
	}

	public String getActorId() {
		return actorId;
	}

	public Action setActorId(String actorId) {
		this.actorId = actorId;
		return this;
	}

	public String getActionType() {
		return actionType;
	}

	public Action setActionType(String actionType) {
		this.actionType = actionType;
		return this;
	}

	public String getTargetAuthorId() {
		return targetAuthorId;
	}

	public Action setTargetAuthorId(String authorId) {
		this.targetAuthorId = authorId;
		return this;
	}

	public String getTargetType() {
		return targetType;
	}

	public Action setTargetType(String targetType) {
		this.targetType = targetType;
		return this;
	}

	public String getTargetId() {
		return targetId;
	}

	public Action setTargetId(String targetId) {
		this.targetId = targetId;
		return this;
	}

	public String getDetails() {
		return details;
	}

	public Action setDetails(String details) {
		this.details = details;
		return this;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public Action setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
		return this;
	}

	public int getAccessType() {
		return accessType;
	}

	public Action setAccessType(int accessType) {
		this.accessType = accessType;
		return this;
	}

	/**
	 * Returns the stored set itself, so changes made through it change this action.
	 */
	public Set<String> getAccessUserIds() {
		return accessUserIds;
	}

	public Action setAccessUserIds(Set<String> accessUserIds) {
		this.accessUserIds = accessUserIds;
		return this;
	}

	/**
	 * Returns void, unlike the setters, so it cannot be chained.
	 */
	public void addAccessUserId(String userId) {
		this.accessUserIds.add(userId);
	}

	public long getCount() {
		return count;
	}

	public Action setCount(long count) {
		this.count = count;
		return this;
	}

	/**
	 * A null string yields null; otherwise Gson fills the fields by their JSON names, the same
	 * names toString writes.
	 */
	public static Action parseFrom(String content) {
		return content == null ? null : new Gson().fromJson(content,
				Action.class);
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	// newest actions sort first
	public int compareTo(Action another) {
		// Compares the other date against this one, which reverses the order: for dates 100 and
		// 200 the action dated 100 gets a positive result and is placed after. Equal dates compare
		// as 0 whatever the other fields hold.
		return Long.compare(another.dateCreated, this.dateCreated);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Action)) {
			return false;
		}

		Action other = (Action) o;

		// An identical reference passes at once; otherwise all eleven fields must match, count
		// included.
		return this == o
				|| (Utilities.equals(this.actionId, other.actionId)
						&& Utilities.equals(this.actorId, other.actorId)
						&& Utilities.equals(this.actionType, other.actionType)
						&& Utilities.equals(this.targetAuthorId,
								other.targetAuthorId)
						&& Utilities.equals(this.targetType, other.targetType)
						&& Utilities.equals(this.targetId, other.targetId)
						&& Utilities.equals(this.details, other.details)
						&& this.dateCreated == other.dateCreated
						&& this.accessType == other.accessType
						&& Utilities.equals(this.accessUserIds, other.accessUserIds) && this.count == other.count);
	}

	@Override
	public int hashCode() {
		// Uses only actionId, with 0 for a null id, so actions that differ only in other fields
		// share a hash.
		return actionId == null ? 0 : actionId.hashCode();
	}
}
