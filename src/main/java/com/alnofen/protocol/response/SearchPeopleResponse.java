/*
 * Reply tagged SEARCH_PEOPLE with the matching user ids. addUserIds appends to a list made empty
 * in the constructor, and getUserIds returns that list itself.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleResponse extends Response {

	private List<String> userIds;

	public SearchPeopleResponse() {
		super(SEARCH_PEOPLE);
		userIds = new ArrayList<String>();
	}

	public List<String> getUserIds() {
		return userIds;
	}

	public void addUserIds(String item) {
		userIds.add(item);
	}
}
