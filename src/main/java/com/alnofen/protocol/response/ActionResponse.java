package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class ActionResponse extends Response {

	// JSON object as text, e.g. {"id":..., "newCredits":..., "relation":...}
	private String info;

	public ActionResponse() {
		// ACTION is the response type. info is kept as raw text.
		super(ACTION);
	}

	public String getInfo() {
		return info;
	}

	public ActionResponse setInfo(String info) {
		this.info = info;
		return this;
	}
}
