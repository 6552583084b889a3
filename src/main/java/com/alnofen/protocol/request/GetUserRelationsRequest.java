/*
 * Holds the authenticated GET_USER_RELATIONS request: whose relations to fetch, which relation
 * type, and a zero-based offset and limit for paging. getSignContent strings the four values
 * together in field order, and equals compares the same four.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetUserRelationsRequest extends AuthRequest {

	private String targetUserId;
	private String relationType;
	/**
	 * Both paging ints default to 0 until setOffset and setLimit are called.
	 */
	private int offset;
	private int limit;

	public GetUserRelationsRequest() {
		super(GET_USER_RELATIONS);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Id "u1", type "t", offset 10 and limit 5 sign as "u1t105"; null strings appear as
		// "null".
		return this.targetUserId + this.relationType + String.valueOf(this.offset) + String.valueOf(this.limit);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GetUserRelationsRequest) {
			GetUserRelationsRequest that = (GetUserRelationsRequest) object;
			return (this == object) || (equals(this.targetUserId, that.targetUserId) && equals(this.relationType,
					that.relationType) && this.offset == that.offset && this.limit == that.limit);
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
	public GetUserRelationsRequest setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
		return this;
	}

	/**
	 * 获取：需要获得的关系类型
	 */
	public String getRelationType() {
		return relationType;
	}

	/**
	 * 设置：需要获得的关系类型
	 */
	public GetUserRelationsRequest setRelationType(String relationType) {
		this.relationType = relationType;
		return this;
	}

	/**
	 * 获取：起始位置（以0开始）
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * 设置：起始位置（以0开始）
	 */
	public GetUserRelationsRequest setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	/**
	 * 获取：返回数据限制
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * 设置：返回数据限制
	 */
	public GetUserRelationsRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
