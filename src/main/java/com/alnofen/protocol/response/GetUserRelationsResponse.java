/*
 * Reply tagged GET_USER_RELATIONS that lists user ids. The list starts empty and keeps order and
 * duplicates exactly as addUserIds receives them.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

import java.util.ArrayList;
import java.util.List;

public class GetUserRelationsResponse extends Response {

	private List<String> userIds;

	public GetUserRelationsResponse() {
		super(GET_USER_RELATIONS);
		userIds = new ArrayList<String>();
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void addUserIds(String item) {
		userIds.add(item);
	}
}
