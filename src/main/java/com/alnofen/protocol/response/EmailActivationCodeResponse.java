/*
 * A reply of type EMAIL_ACTIVATION_CODE that adds no fields of its own.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class EmailActivationCodeResponse extends Response {
	public EmailActivationCodeResponse() {
		super(EMAIL_ACTIVATION_CODE);
	}
}
