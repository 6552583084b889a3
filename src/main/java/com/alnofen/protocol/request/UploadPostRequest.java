/*
 * Builds the authenticated UPLOAD_POST request for a new post: its body, an int access type and
 * the set of user ids it is visible to, signed in that order. It has the same fields as the update
 * request except the post id.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.Set;

public class UploadPostRequest extends AuthRequest {

	/**
	 * 文档实体
	 */
	private String body;
	/**
	 * 可见参数
	 */
	private int accessType;
	/**
	 * 可见用户ID数组
	 */
	private Set<String> accessUserIds;

	public UploadPostRequest() {
		super(UPLOAD_POST);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Body "hi" with access type 0 gives "hi0", followed by whatever Utilities.join returns
		// for the set.
		return this.body + String.valueOf(this.accessType) + Utilities.join(this.accessUserIds);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof UploadPostRequest) {
			UploadPostRequest that = (UploadPostRequest) object;
			return (this == object) || (equals(this.body, that.body) && this.accessType == that.accessType && equals(this.accessUserIds, that.accessUserIds));
		}
		return false;
	}

	/**
	 * 获取：文档实体
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 设置：文档实体
	 */
	public UploadPostRequest setBody(String body) {
		this.body = body;
		return this;
	}

	/**
	 * 获取：可见参数
	 */
	public int getAccessType() {
		return accessType;
	}

	/**
	 * 设置：可见参数
	 */
	public UploadPostRequest setAccessType(int accessType) {
		this.accessType = accessType;
		return this;
	}

	/**
	 * 获取：可见用户ID数组
	 */
	public Set<String> getAccessUserIds() {
		return accessUserIds;
	}

	/**
	 * 设置：可见用户ID数组
	 */
	public UploadPostRequest setAccessUserIds(Set<String> accessUserIds) {
		// Keeps the caller's set by reference; before this is called the field is null.
		this.accessUserIds = accessUserIds;
		return this;
	}
}
