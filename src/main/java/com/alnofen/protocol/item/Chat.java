/*
 * Holds one chat message's id, sender, creation time and body, with chaining setters,
 * field-by-field equality and Gson conversion to and from JSON.
 */
package com.alnofen.protocol.item;

import com.alnofen.protocol.Utilities;
import com.google.gson.Gson;

public class Chat {
	private String chatId;
	private String senderId;
	private long dateCreated;
	private String body;

	public String getChatId() {
		return chatId;
	}

	public Chat setChatId(String chatId) {
		this.chatId = chatId;
		return this;
	}

	public String getSenderId() {
		return senderId;
	}

	public Chat setSenderId(String senderId) {
		this.senderId = senderId;
		return this;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public Chat setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
		return this;
	}

	public String getBody() {
		return body;
	}

	public Chat setBody(String body) {
		this.body = body;
		return this;
	}
	
	/**
	 * Because && binds tighter than ||, this is true for the same object or when all four fields
	 * match; null ids or bodies count as equal to each other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Chat) {
			Chat item = (Chat)obj;
			if (this == obj || Utilities.equals(chatId, item.chatId)
					&& Utilities.equals(senderId, item.senderId)
					&& dateCreated == item.dateCreated && Utilities.equals(body, item.body)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for null input; otherwise Gson fills a new Chat and leaves fields absent from
	 * the JSON at their defaults.
	 */
	public static Chat parseFrom(String chatInfo) {
		Chat chat = null;
		if (chatInfo != null) {
			Gson gson = new Gson();
			chat = gson.fromJson(chatInfo, Chat.class);
		}
		return chat;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
