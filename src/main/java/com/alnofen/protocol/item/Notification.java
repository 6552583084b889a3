/*
 * Holds a notification's id, creation time and body text, with chaining setters and Gson
 * conversion to and from JSON.
 */
package com.alnofen.protocol.item;

import com.google.gson.Gson;

public class Notification {
	private String notificationId;
	private long dateCreated;
	private String body;
	
	public String getNotificationId() {
		return notificationId;
	}

	public Notification setNotificationId(String notificationId) {
		this.notificationId = notificationId;
		return this;
	}
	
	public long getDateCreated() {
		return dateCreated;
	}

	public Notification setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
		return this;
	}

	public String getBody() {
		return body;
	}

	public Notification setBody(String body) {
		this.body = body;
		return this;
	}
	
	/**
	 * Null input gives null; any other string is parsed by Gson into a new Notification, in the
	 * same JSON shape that toString writes.
	 */
	public static Notification parseFrom(String notificationStr) {
		Notification notification = null;
		if (notificationStr != null) {
			Gson gson = new Gson();
			notification = gson.fromJson(notificationStr, Notification.class);
		}
		return notification;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
