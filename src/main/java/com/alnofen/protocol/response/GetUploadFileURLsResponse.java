/*
 * Reply tagged GET_UPLOAD_FILE_URLS that carries two URL lists, each replaced whole by its setter.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

import java.util.List;

public class GetUploadFileURLsResponse extends Response {

	// index-aligned with the request's objectKeys
	private List<String> uploadURLs;
	private List<String> downloadURLs;

	/**
	 * Unlike the post replies, neither list is made in the constructor, so both getters return
	 * null until their setter has run.
	 */
	public GetUploadFileURLsResponse() {
		super(GET_UPLOAD_FILE_URLS);
	}

	public List<String> getUploadURLs() {
		return uploadURLs;
	}

	public void setUploadURLs(List<String> uploadURLs) {
		this.uploadURLs = uploadURLs;
	}

	public List<String> getDownloadURLs() {
		return downloadURLs;
	}

	public void setDownloadURLs(List<String> downloadURLs) {
		this.downloadURLs = downloadURLs;
	}
}
