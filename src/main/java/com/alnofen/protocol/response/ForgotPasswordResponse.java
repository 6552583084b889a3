/*
 * A reply of type FORGOT_PASSWORD that adds no fields of its own.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class ForgotPasswordResponse extends Response {
	public ForgotPasswordResponse() {
		super(FORGOT_PASSWORD);
	}
}
