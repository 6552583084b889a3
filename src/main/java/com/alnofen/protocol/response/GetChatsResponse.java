/*
 * A reply of type GET_CHATS holding a list of Chat items and a total. The list is created empty in
 * the constructor and grows one item at a time through addChats.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.Chat;

import java.util.ArrayList;
import java.util.List;

public class GetChatsResponse extends Response {

	private List<Chat> chats;
	private long total;

	public GetChatsResponse() {
		super(GET_CHATS);
		chats = new ArrayList<Chat>();
	}

	public List<Chat> getChats() {
		return chats;
	}

	public void addChats(Chat chat) {
		chats.add(chat);
	}

	public long getTotal() {
		return total;
	}

	/**
	 * Returns this so the total can be set in the same expression that builds the reply.
	 */
	public GetChatsResponse setTotal(long total) {
		this.total = total;
		return this;
	}

}
