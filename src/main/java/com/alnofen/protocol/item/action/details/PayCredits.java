/*
 * Action details naming an author id and a required number of credits, built by the two-argument
 * constructor or parsed from JSON with Gson.
 */
package com.alnofen.protocol.item.action.details;

import com.google.gson.Gson;

public class PayCredits extends ActionDetails {
	private String authorId;
	private long requiredCredits;
	
	/**
	 * Delegates to parsePayCredits and returns the result as ActionDetails; null input gives null.
	 */
	public static ActionDetails parseFrom(String content){
		return parsePayCredits(content);
	}
	
	public PayCredits(String authorId, long requiredCredits){
		this.authorId = authorId;
		this.requiredCredits = requiredCredits;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public long getRequiredCredits() {
		return requiredCredits;
	}

	public void setRequiredCredits(long requiredCredits) {
		this.requiredCredits = requiredCredits;
	}

	public static PayCredits parsePayCredits(String content) {
		return content == null ? null : new Gson().fromJson(content,
				PayCredits.class);
	}
}
