package com.alnofen.model.message;

import com.google.gson.Gson;

public class BasicMessage {
	private String type;

	public BasicMessage(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	// Reads the "type" of the JSON message and gives the matching message class
	public static BasicMessage parseFrom(String json) {
		Gson gson = new Gson();
		BasicMessage message = gson.fromJson(json, BasicMessage.class);
		if (message != null && "native.crypt.pic".equals(message.getType())) {
			message = gson.fromJson(json, CryptMessage.class);
		}
		return message;
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
