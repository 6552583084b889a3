/*
 * Describes one notification event as six string fields: the acting user, the action type, the
 * target's author, type and id, and free-form details. It is built through the six-argument
 * constructor or from JSON with parseFrom, compared field by field in equals, and written back to
 * JSON by toString. Unlike Chat, its setters return nothing, so calls cannot be chained.
 */
package com.alnofen.protocol.item;

import com.alnofen.protocol.Utilities;
import com.google.gson.Gson;

public class NotificationBody {
	private String subjectUserId;
	private String actionType;
	private String targetAuthorId;
	private String targetType;
	private String targetId;
	private String details;
	
	/**
	 * The only constructor; it stores every field as given, nulls included.
	 */
	public NotificationBody(String subjectUserId, String actionType,
			String targetAuthorId, String targetType, String targetId,
			String details) {
		super();
		this.subjectUserId = subjectUserId;
		this.actionType = actionType;
		this.targetAuthorId = targetAuthorId;
		this.targetType = targetType;
		this.targetId = targetId;
		this.details = details;
	}

	public String getSubjectUserId() {
		return subjectUserId;
	}

	public void setSubjectUserId(String subjectUserId) {
		this.subjectUserId = subjectUserId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getTargetAuthorId() {
		return targetAuthorId;
	}

	public void setTargetAuthorId(String targetAuthorId) {
		this.targetAuthorId = targetAuthorId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}	
	
	/**
	 * True for the same object or when all six fields match under Utilities.equals, so two nulls
	 * in the same field count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NotificationBody) {
			NotificationBody item = (NotificationBody)obj;
			if (this == obj || Utilities.equals(subjectUserId, item.subjectUserId)
					&& Utilities.equals(actionType, item.actionType)
					&& Utilities.equals(targetAuthorId, item.targetAuthorId)
					&& Utilities.equals(targetType, item.targetType)
					&& Utilities.equals(targetId, item.targetId)
					&& Utilities.equals(details, item.details)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for null input. Gson can still create the object without a no-arg constructor,
	 * so this constructor is not run and fields missing from the JSON stay null.
	 */
	public static NotificationBody parseFrom(String bodyStr) {
		NotificationBody body = null;
		if (bodyStr != null) {
			Gson gson = new Gson();
			body = gson.fromJson(bodyStr, NotificationBody.class);
		}
		return body;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
