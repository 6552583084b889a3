/*
 * A reply of type SEND_CHAT carrying a chat id string, which is null until setChatId is called.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class SendChatResponse extends Response {

	private String chatId;

	public SendChatResponse() {
		super(SEND_CHAT);
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

}
