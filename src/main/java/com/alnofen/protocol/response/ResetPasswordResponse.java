/*
 * A reply of type RESET_PASSWORD that adds no fields of its own.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class ResetPasswordResponse extends Response {
	public ResetPasswordResponse() {
		super(RESET_PASSWORD);
	}
}
