/*
 * Holds the authenticated GET_USER_POSTS request for one page of a user's posts, given by a target
 * user id, a zero-based offset and a limit, and signs the three as one concatenated string.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetUserPostsRequest extends AuthRequest {

	/**
	 * 目标用户ID
	 */
	private String targetUserId;
	/**
	 * 起始位置（以0开始）
	 */
	private int offset;
	/**
	 * 返回数据限制
	 */
	private int limit;

	public GetUserPostsRequest() {
		super(GET_USER_POSTS);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Concatenates left to right as text with no separator: user id "u1", offset 0 and limit
		// 20 give "u1020"; a null id becomes "null".
		return this.targetUserId + this.offset + limit;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GetUserPostsRequest) {
			GetUserPostsRequest that = (GetUserPostsRequest) object;
			// The ints are compared by value, while the id goes through the two-argument equals
			// helper.
			return (this == object) || (equals(this.targetUserId, that.targetUserId) && this.offset == that.offset && this.limit == that.limit);
		}
		return false;
	}

	/**
	 * 获取：目标用户ID
	 */
	public String getTargetUserId() {
		return targetUserId;
	}

	/**
	 * 设置：目标用户ID
	 */
	public GetUserPostsRequest setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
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
	public GetUserPostsRequest setOffset(int offset) {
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
	public GetUserPostsRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
