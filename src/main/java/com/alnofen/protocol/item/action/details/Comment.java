/*
 * Holds the text of a comment action, with an optional id of the user it replies to, and is sent
 * and parsed as JSON.
 */
package com.alnofen.protocol.item.action.details;

import com.google.gson.Gson;

public class Comment extends ActionDetails {
	private String content;
	private String replyUserId;

	public Comment(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	/**
	 * A null string gives null rather than a parse error.
	 */
	public static Comment parseComment(String content) {
		return content == null ? null : new Gson().fromJson(content, Comment.class);
	}
}
