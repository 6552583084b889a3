package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetPersonalInfoRequest extends AuthRequest {

	public GetPersonalInfoRequest() {
		super(34);
	}

	@Override
	public String getSignContent() {
		return null;
	}
}
