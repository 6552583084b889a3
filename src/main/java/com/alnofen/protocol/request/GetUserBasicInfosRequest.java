/*
 * Builds the authenticated GET_USER_BASIC_INFOS request around a set of target user ids, which is
 * signed as the joined set. Ids can be added one at a time through the chained addTargetUserId or
 * replaced wholesale with setTargetUsersIds.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.HashSet;
import java.util.Set;

public class GetUserBasicInfosRequest extends AuthRequest {

	/**
	 * A HashSet drops duplicate ids and does not keep insertion order.
	 */
	private Set<String> targetUsersIds = new HashSet<String>();

	public GetUserBasicInfosRequest() {
		super(GET_USER_BASIC_INFOS);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		return Utilities.join(targetUsersIds);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GetUserBasicInfosRequest) {
			GetUserBasicInfosRequest that = (GetUserBasicInfosRequest) object;
			return (this == object) || equals(this.targetUsersIds, that.targetUsersIds);
		}
		return false;
	}

	/**
	 * 获取：目标用户的ID数组
	 */
	public Set<String> getTargetUsersIds() {
		return targetUsersIds;
	}

	/**
	 * 添加：目标用户ID
	 */
	public GetUserBasicInfosRequest addTargetUserId(String userId) {
		// Throws NullPointerException if setTargetUsersIds has replaced the set with null.
		this.targetUsersIds.add(userId);
		return this;
	}

	/**
	 * 设置：目标用户的ID数组
	 */
	public GetUserBasicInfosRequest setTargetUsersIds(Set<String> targetUsersIds) {
		this.targetUsersIds = targetUsersIds;
		return this;
	}
}
