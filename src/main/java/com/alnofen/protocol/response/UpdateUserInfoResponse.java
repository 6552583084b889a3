package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

/**
 * Carries no payload, only the UPDATE_USER_INFO type set in the constructor.
 */
public class UpdateUserInfoResponse extends Response {
	public UpdateUserInfoResponse() {
		super(UPDATE_USER_INFO);
	}
}
