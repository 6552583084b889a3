package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

/**
 * Response tagged UPLOAD_POST; postId is null until setPostId is called.
 */
public class UploadPostResponse extends Response {

	private String postId;

	public UploadPostResponse() {
		super(UPLOAD_POST);
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

}
