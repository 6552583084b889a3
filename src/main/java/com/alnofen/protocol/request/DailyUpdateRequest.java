package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class DailyUpdateRequest extends AuthRequest {

	public DailyUpdateRequest() {
		super(5);
	}

	@Override
	public String getSignContent() {
		return null;
	}

}
