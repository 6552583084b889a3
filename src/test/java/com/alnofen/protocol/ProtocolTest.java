package com.alnofen.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.request.ActionRequest;
import com.alnofen.protocol.response.GetNewsFeedResponse;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.utility.Base64Encoder;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class ProtocolTest {

	private static String resign(AuthRequest request, String key) {
		return request.sign(key, new Base64Encoder());
	}

	@Test
	public void signedRequestIsReproducedOnlyWithTheSameKey() {
		ActionRequest sent = new ActionRequest();
		sent.setActionType("like").setTargetAuthorId("u2").setTargetType("post").setTargetId("p1")
				.setDetails("{}").setAccessType(1).setAccessUserIds(new HashSet<String>(Arrays.asList("u1", "u2")));
		sent.setUserId("u1").setCurrentTimestamp();
		String signature = resign(sent, "secret");

		AuthRequest received = (AuthRequest) Request.parseFrom(sent.toString());
		assertTrue(received instanceof ActionRequest);
		assertEquals(signature, received.getSignature());
		assertEquals(signature, resign(received, "secret"));
		assertNotEquals(signature, resign(received, "other"));
	}

	@Test
	public void responseIsParsedIntoItsClassWithItsFields() {
		LoginResponse login = new LoginResponse().setUserId("u1").setName("Ann").setCredits(7);
		login.setFail("invalid.credentials");
		Response parsed = Response.parseFrom(login.toString());
		assertTrue(parsed instanceof LoginResponse);
		assertEquals("u1", ((LoginResponse) parsed).getUserId());
		assertEquals("Ann", ((LoginResponse) parsed).getName());
		assertEquals(7, ((LoginResponse) parsed).getCredits());
		assertEquals("invalid.credentials", parsed.getResult().getErrorCode());

		GetNewsFeedResponse feed = new GetNewsFeedResponse();
		Post post = new Post();
		post.setPostId("p1");
		feed.addPosts(post);
		feed.setSuccess();
		GetNewsFeedResponse parsedFeed = (GetNewsFeedResponse) Response.parseFrom(feed.toString());
		assertEquals("p1", parsedFeed.getPosts().get(0).getPostId());
		assertEquals(0, ((GetNewsFeedResponse) Response.parseFrom("{\"type\":533}")).getPosts().size());
	}
}
