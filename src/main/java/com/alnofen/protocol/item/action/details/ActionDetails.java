package com.alnofen.protocol.item.action.details;

import com.google.gson.Gson;

public class ActionDetails {

	// JSON of the concrete details, sent as the action's details
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
