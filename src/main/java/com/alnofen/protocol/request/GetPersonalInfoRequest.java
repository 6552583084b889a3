/*
 * Request of type GET_PERSONAL_INFO with no fields; its getSignContent returns null.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetPersonalInfoRequest extends AuthRequest {

	public GetPersonalInfoRequest() {
		super(GET_PERSONAL_INFO);
	}

	@Override
	public String getSignContent() {
		return null;
	}
}
