package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

/**
 * Carries no payload, only the UPDATE_POST type set in the constructor.
 */
public class UpdatePostResponse extends Response {
	public UpdatePostResponse() {
		super(UPDATE_POST);
	}
}
