/*
 * Represents a post with its id, author, body, creation time, an access type and a set of user ids
 * allowed access. Posts sort newest first by creation time and are equal only when every field
 * matches. They hash by post id alone, which keeps equal posts in the same hash bucket. Gson
 * converts them to and from JSON.
 */
package com.alnofen.protocol.item;

import com.alnofen.protocol.Utilities;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class Post implements Comparable<Post> {
	private String postId;
	private long dateCreated;
	private String posterId;
	private String body;
	private int accessType;
	/**
	 * Starts as an empty set, so addAccessUserId works on a new Post; adding the same id twice
	 * keeps one copy.
	 */
	private Set<String> accessUserIds = new HashSet<String>();
	
	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}
	
	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
	
	public int getAccessType() {
		return accessType;
	}
	
	public void setAccessType(int accessType) {
		this.accessType = accessType;
	}

	/**
	 * Returns the live set, so changes made through it change this post and how it compares in
	 * equals.
	 */
	public Set<String> getAccessUserIds() {
		return accessUserIds;
	}
	
	public void addAccessUserId(String accessUserId) {
		accessUserIds.add(accessUserId);
	}

	public static Post parseFrom(String postInfo) {
		Post post = null;
		if (postInfo != null) {
			Gson gson = new Gson();
			post = gson.fromJson(postInfo, Post.class);
		}
		return post;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	// newest first
	@Override
	public int compareTo(Post p) {
		// The arguments are swapped to reverse the order: with this at 100 and p at 200,
		// Long.compare(200, 100) is positive, so this sorts after the newer p; equal dates give 0.
		return Long.compare(p.dateCreated, dateCreated);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Post) {
			Post item = (Post)obj;
			if (this == obj || Utilities.equals(postId, item.postId)
					&& dateCreated == item.dateCreated
					&& Utilities.equals(posterId, item.posterId)
					&& Utilities.equals(body, item.body)
					&& accessType == item.accessType
					&& Utilities.equals(accessUserIds, item.accessUserIds)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only postId, with null giving 0; equal posts always share a postId, so they also
		// share a hash.
		return postId == null ? 0 : postId.hashCode();
	}
}
