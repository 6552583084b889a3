/*
 * Wraps the authenticated GET_USER_STATS request for a single target user id, which is also the
 * whole text to sign.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetUserStatsRequest extends AuthRequest {

	private String targetUserId;

	public GetUserStatsRequest() {
		super(GET_USER_STATS);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Returns the id itself, so an unset id yields null rather than the text "null".
		return this.targetUserId;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GetUserStatsRequest) {
			GetUserStatsRequest that = (GetUserStatsRequest) object;
			return (this == object) || equals(this.targetUserId, that.targetUserId);
		}
		return false;
	}

	/**
	 * 获取：目标用户的ID
	 */
	public String getTargetUserId() {
		return targetUserId;
	}

	/**
	 * 设置：目标用户的ID
	 */
	public GetUserStatsRequest setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
		return this;
	}
}
