/*
 * Summarizes a user for lists: id, sequence number, name, gender code, a resources string and a
 * relationship string, with chaining setters. Instances sort by name, are equal only when all six
 * fields match, and convert to and from JSON with Gson.
 */
package com.alnofen.protocol.item;

import com.alnofen.protocol.Utilities;
import com.google.gson.Gson;

public class UserBasicInfo implements Comparable<UserBasicInfo> {
	private String userId;
	private long userSequenceId;	
	private String name;
	private int gender;
	private String resources;
	private String relationship;
	
	public String getUserId() {
		return userId;
	}

	public UserBasicInfo setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public long getUserSequenceId() {
		return userSequenceId;
	}

	public UserBasicInfo setUserSequenceId(long userSequenceId) {
		this.userSequenceId = userSequenceId;
		return this;
	}
	
	public String getName() {
		return name;
	}

	public UserBasicInfo setName(String name) {
		this.name = name;
		return this;
	}

	public int getGender() {
		return gender;
	}

	public UserBasicInfo setGender(int gender) {
		this.gender = gender;
		return this;
	}
	
	public String getResources() {
		return resources;
	}

	public UserBasicInfo setResources(String resources) {
		this.resources = resources;
		return this;
	}

	public String getRelationship() {
		return relationship;
	}

	public UserBasicInfo setRelationship(String relationship) {
		this.relationship = relationship;
		return this;
	}
	
	/**
	 * True for the same object or when every field matches; two nulls in a string field count as
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserBasicInfo) {
			UserBasicInfo item = (UserBasicInfo)obj;
			if (this == obj || Utilities.equals(userId, item.userId)
					&& userSequenceId == item.userSequenceId
					&& Utilities.equals(name, item.name)
					&& gender == item.gender
					&& Utilities.equals(resources, item.resources)
					&& Utilities.equals(relationship, item.relationship)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int compareTo(UserBasicInfo another) {
		// Orders case-sensitively by UTF-16 code unit, so "Zoe" sorts before "adam" ('Z' is 90,
		// 'a' is 97); both names must be non-null, or a NullPointerException is thrown.
		return name.compareTo(another.name);
	}
	
	/**
	 * Returns null for null input; otherwise Gson fills a new instance and leaves absent fields at
	 * their defaults.
	 */
	public static UserBasicInfo parseFrom(String userMetadataStr) {
		UserBasicInfo metadata = null;
		if (userMetadataStr != null) {
			Gson gson = new Gson();
			metadata = gson.fromJson(userMetadataStr, UserBasicInfo.class);
		}
		return metadata;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
