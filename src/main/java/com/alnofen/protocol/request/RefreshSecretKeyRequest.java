/*
 * Carries the authenticated REFRESH_SECRET_KEY request with a single secretKey field, which is
 * signed as it stands and is what equals compares.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class RefreshSecretKeyRequest extends AuthRequest {

	private String secretKey;

	public RefreshSecretKeyRequest() {
		super(REFRESH_SECRET_KEY);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// The key string is the sign content as is; an unset key returns null.
		return this.secretKey;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof RefreshSecretKeyRequest) {
			RefreshSecretKeyRequest that = (RefreshSecretKeyRequest) object;
			return (this == object) || (equals(this.secretKey, that.secretKey));
		}
		return false;
	}

	/**
	 * 获取：用户的secretKey
	 */
	public String getSecretKey() {
		return secretKey;
	}

	/**
	 * 设置：用户的secretKey
	 */
	public RefreshSecretKeyRequest setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}
}
