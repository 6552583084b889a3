/*
 * Holds the authenticated REMOVE_POST request naming a target by type and id, signed as the type
 * followed by the id.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class RemovePostRequest extends AuthRequest {

	/**
	 * 目标类型
	 */
	private String targetType;
	/**
	 * 目标的ID
	 */
	private String targetId;

	public RemovePostRequest() {
		super(REMOVE_POST);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Type "p" and id "42" sign as "p42"; either value left null appears as "null".
		return this.targetType + this.targetId;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof RemovePostRequest) {
			RemovePostRequest that = (RemovePostRequest) object;
			return (this == object) || (equals(this.targetType, that.targetType) && equals(this.targetId, that.targetId));
		}
		return false;
	}

	/**
	 * 获取：目标类型
	 */
	public String getTargetType() {
		return targetType;
	}

	/**
	 * 设置：目标类型
	 */
	public RemovePostRequest setTargetType(String targetType) {
		this.targetType = targetType;
		return this;
	}

	/**
	 * 获取：目标的ID
	 */
	public String getPostId() {
		// The post-id accessors read and write targetId; there is no accessor named after targetId
		// itself.
		return targetId;
	}

	/**
	 * 设置：目标的ID
	 */
	public RemovePostRequest setPostId(String postId) {
		this.targetId = postId;
		return this;
	}
}
