/*
 * Holds the authenticated UPDATE_USER_INFO request with a user's name, int gender, phone and
 * avatar resource string. These four are concatenated for signing in field order and compared one
 * by one in equals.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class UpdateUserInfoRequest extends AuthRequest {

	/**
	 * 用户的名字
	 */
	private String name;
	/**
	 * 用户性别
	 */
	private int gender;
	/**
	 * 用户电话
	 */
	private String phone;
	/**
	 * 用户的头像资源
	 */
	private String resources;

	public UpdateUserInfoRequest() {
		super(UPDATE_USER_INFO);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Name "Li", gender 1, phone "555" and resources "r" give "Li1555r"; unset strings appear
		// as "null" and an unset gender as "0".
		return this.name + String.valueOf(this.gender) + this.phone + this.resources;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof UpdateUserInfoRequest) {
			UpdateUserInfoRequest that = (UpdateUserInfoRequest) object;
			// Gender is compared as an int, the three strings through the two-argument equals
			// helper.
			return (this == object) || (equals(this.name, that.name) && this.gender == that.gender && equals(this.phone, that.phone) && equals(this.resources, that.resources));
		}
		return false;
	}

	/**
	 * 获取：用户的名字
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置：用户的名字
	 */
	public UpdateUserInfoRequest setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 获取：用户性别
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * 设置：用户性别
	 */
	public UpdateUserInfoRequest setGender(int gender) {
		this.gender = gender;
		return this;
	}

	/**
	 * 获取：用户电话
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 设置：用户电话
	 */
	public UpdateUserInfoRequest setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	/**
	 * 获取：用户的头像资源
	 */
	public String getResources() {
		return resources;
	}

	/**
	 * 设置：用户的头像资源
	 */
	public UpdateUserInfoRequest setResources(String resources) {
		this.resources = resources;
		return this;
	}
}
