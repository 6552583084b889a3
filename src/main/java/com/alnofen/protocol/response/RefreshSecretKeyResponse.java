/*
 * A reply of type REFRESH_SECRET_KEY carrying one key string, which is null until setNewSecretKey
 * stores it.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class RefreshSecretKeyResponse extends Response {

	private String newSecretKey;

	public RefreshSecretKeyResponse() {
		super(REFRESH_SECRET_KEY);
	}

	public String getNewSecretKey() {
		return newSecretKey;
	}

	public void setNewSecretKey(String newSecretKey) {
		this.newSecretKey = newSecretKey;
	}

}
