/*
 * Request of type EMAIL_ACTIVATION_CODE with no fields; its getSignContent returns null.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class EmailActivationCodeRequest extends AuthRequest {

	public EmailActivationCodeRequest() {
		super(EMAIL_ACTIVATION_CODE);
	}

	@Override
	public String getSignContent() {
		return null;
	}

}
