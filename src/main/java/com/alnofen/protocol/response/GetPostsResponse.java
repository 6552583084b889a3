/*
 * Reply tagged GET_POSTS. Its post list starts empty, addPosts appends in call order, and getPosts
 * returns that same live list.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.Post;

import java.util.ArrayList;
import java.util.List;

public class GetPostsResponse extends Response {

	private List<Post> posts;

	public GetPostsResponse() {
		super(GET_POSTS);
		posts = new ArrayList<Post>();
	}

	public List<Post> getPosts() {
		return posts;
	}

	public void addPosts(Post item) {
		posts.add(item);
	}
}
