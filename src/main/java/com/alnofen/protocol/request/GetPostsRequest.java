/*
 * AuthRequest of type GET_POSTS carrying a set of post ids, which alone make up its sign content
 * and decide its equality.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.Set;

public class GetPostsRequest extends AuthRequest {

	/**
	 * Null until setPostIds is called, because no default set is created.
	 */
	private Set<String> postIds;

	public GetPostsRequest() {
		super(GET_POSTS);
	}

	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// The joined ids follow the iteration order of the Set that was supplied.
		sb.append(Utilities.join(postIds));
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetPostsRequest)) {
			return false;
		}

		GetPostsRequest target = (GetPostsRequest) o;
		return this == o
				|| (equals(this.postIds, target.postIds));
	}

	public Set<String> getPostIds() {
		return this.postIds;
	}

	public GetPostsRequest setPostIds(Set<String> postIds) {
		this.postIds = postIds;
		return this;
	}
}
