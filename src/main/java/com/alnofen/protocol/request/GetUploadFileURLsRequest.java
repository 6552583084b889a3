/*
 * Builds the authenticated GET_UPLOAD_FILE_URLS request from two string lists, object keys and
 * store types, and produces the text to sign by joining the keys first and the store types second.
 * Both lists start empty and are handed out or replaced by reference, so callers can fill them
 * through the getters or swap them whole through the chained setters.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.ArrayList;
import java.util.List;

public class GetUploadFileURLsRequest extends AuthRequest {

	private List<String> objectKeys = new ArrayList<String>();
	private List<String> storeTypes = new ArrayList<String>();

	public GetUploadFileURLsRequest() {
		super(GET_UPLOAD_FILE_URLS);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Keys come before store types; swapping the two joins changes the signed text.
		return Utilities.join(objectKeys) + Utilities.join(storeTypes);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GetUploadFileURLsRequest) {
			GetUploadFileURLsRequest that = (GetUploadFileURLsRequest) object;
			return (this == object) || (equals(this.objectKeys, that.objectKeys) && equals(this.storeTypes,
					that.storeTypes));
		}
		return false;
	}

	/**
	 * 获取：对象键数组
	 */
	public List<String> getObjectKeys() {
		return objectKeys;
	}

	/**
	 * 设置：对象键数组
	 */
	public GetUploadFileURLsRequest setObjectKeys(List<String> objectKeys) {
		this.objectKeys = objectKeys;
		return this;
	}

	/**
	 * 获取：存储类型数组
	 */
	public List<String> getStoreTypes() {
		return storeTypes;
	}

	/**
	 * 设置：存储类型数组
	 */
	public GetUploadFileURLsRequest setStoreTypes(List<String> storeTypes) {
		this.storeTypes = storeTypes;
		return this;
	}
}
