/*
 * A reply of type GET_RELATIONSHIPS holding relationship strings in a list that the constructor
 * creates empty, so getRelationships never returns null. addRelationship appends in call order and
 * keeps duplicates.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

import java.util.ArrayList;
import java.util.List;

public class GetRelationshipsResponse extends Response {

	private List<String> relationships;

	public GetRelationshipsResponse() {
		super(GET_RELATIONSHIPS);
		relationships = new ArrayList<String>();
	}

	public List<String> getRelationships() {
		return relationships;
	}

	public void addRelationship(String relationship) {
		relationships.add(relationship);
	}

}
