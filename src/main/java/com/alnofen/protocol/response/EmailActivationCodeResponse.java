package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class EmailActivationCodeResponse extends Response {
	public EmailActivationCodeResponse() {
		super(536);
	}
}
