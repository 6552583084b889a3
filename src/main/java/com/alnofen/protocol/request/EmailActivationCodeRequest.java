package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class EmailActivationCodeRequest extends AuthRequest {

	public EmailActivationCodeRequest() {
		super(36);
	}

	@Override
	public String getSignContent() {
		return null;
	}

}
