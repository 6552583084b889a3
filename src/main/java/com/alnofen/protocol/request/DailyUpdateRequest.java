/*
 * Request of type DAILY_UPDATE with no fields; its getSignContent returns null.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class DailyUpdateRequest extends AuthRequest {

	public DailyUpdateRequest() {
		super(DAILY_UPDATE);
	}

	@Override
	public String getSignContent() {
		return null;
	}

}
