/*
 * Carries the authenticated SET_ACTIVE request with one activation code, used unchanged as the
 * text to sign and as the only field in equals.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class SetActiveRequest extends AuthRequest {

	private String activationCode;

	public SetActiveRequest() {
		super(SET_ACTIVE);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Returns the code itself, so an unset code gives null.
		return this.activationCode;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof SetActiveRequest) {
			SetActiveRequest that = (SetActiveRequest) object;
			return (this == object) || (equals(this.activationCode, that.activationCode));
		}
		return false;
	}

	/**
	 * 获取：激活代码
	 */
	public String getActivationCode() {
		return activationCode;
	}

	/**
	 * 设置：激活代码
	 */
	public SetActiveRequest setActivationCode(String activationCode) {
		this.activationCode = activationCode;
		return this;
	}
}
