/*
 * A reply of type GET_DELETE_FILE_URLS carrying a list of URL strings. The constructor does not
 * create the list, so getDeleteURLs returns null until setDeleteURLs is called.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

import java.util.List;

public class GetDeleteFileURLsResponse extends Response {

	private List<String> deleteURLs;

	public GetDeleteFileURLsResponse() {
		super(GET_DELETE_FILE_URLS);
	}

	public List<String> getDeleteURLs() {
		return deleteURLs;
	}

	public void setDeleteURLs(List<String> deleteURLs) {
		this.deleteURLs = deleteURLs;
	}

}
