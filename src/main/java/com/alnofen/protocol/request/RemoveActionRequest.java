/*
 * Carries the authenticated REMOVE_ACTION request for one action id, which serves both as the
 * signed text and as the only field equals compares.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class RemoveActionRequest extends AuthRequest {

	private String actionId;

	public RemoveActionRequest() {
		super(REMOVE_ACTION);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// No other field enters the signature; an unset id gives null.
		return this.actionId;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof RemoveActionRequest) {
			RemoveActionRequest that = (RemoveActionRequest) object;
			return (this == object) || (equals(this.actionId, that.actionId));
		}
		return false;
	}

	/**
	 * 获取：action的ID
	 */
	public String getActionId() {
		return actionId;
	}

	/**
	 * 设置：action的ID
	 */
	public RemoveActionRequest setActionId(String actionId) {
		this.actionId = actionId;
		return this;
	}
}
