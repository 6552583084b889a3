/*
 * Round-trips requests and responses through their string form and checks that parsing restores
 * the concrete class, its fields and its signature. It also pins the creation-time ordering of
 * posts and actions and the bounds of Utility.getRandom.
 */
package com.alnofen.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.request.ActionRequest;
import com.alnofen.protocol.response.GetNewsFeedResponse;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.utility.Base64Encoder;
import com.alnofen.utility.Utility;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class ProtocolTest {

	/**
	 * Returns the signature computed with key, so two calls on requests with equal fields and the
	 * same key must agree.
	 */
	private static String resign(AuthRequest request, String key) {
		return request.sign(key, new Base64Encoder());
	}

	@Test
	public void signedRequestIsReproducedOnlyWithTheSameKey() {
		ActionRequest sent = new ActionRequest();
		sent.setActionType("like").setTargetAuthorId("u2").setTargetType("post").setTargetId("p1")
				.setDetails("{}").setAccessType(1).setAccessUserIds(new HashSet<String>(Arrays.asList("u1", "u2")));
		// The timestamp is fixed before signing; the parsed copy must carry it unchanged for
		// resign on it to match.
		sent.setUserId("u1").setCurrentTimestamp();
		String signature = resign(sent, "secret");

		// toString is the wire form, and parseFrom must rebuild an ActionRequest from it, not just
		// the AuthRequest base.
		AuthRequest received = (AuthRequest) Request.parseFrom(sent.toString());
		assertTrue(received instanceof ActionRequest);
		assertEquals(signature, received.getSignature());
		assertEquals(signature, resign(received, "secret"));
		// Changing only the key changes the result, so the signature depends on the key and not on
		// the fields alone.
		assertNotEquals(signature, resign(received, "other"));
	}

	// what is signed joins the parts alone; newest first, and equal times compare equal, as sorting requires
	@Test
	public void joinedPartsStandAloneAndEqualTimesCompareEqual() {
		assertEquals("ab", Utilities.join(Arrays.asList("a", "b")));
		assertEquals("a", Utilities.join(new HashSet<>(Arrays.asList("a"))));

		Post older = new Post(), newer = new Post(), twin = new Post();
		older.setDateCreated(1);
		newer.setDateCreated(2);
		twin.setDateCreated(1);
		// Both directions are checked: 2 against 1 gives a negative result, and 1 against 2 a
		// positive one.
		assertTrue(newer.compareTo(older) < 0 && older.compareTo(newer) > 0);
		assertEquals(0, older.compareTo(twin));
		assertEquals(0, new PostMessageItem(older).compareTo(new PostMessageItem(twin)));
		assertTrue(new PostMessageItem(newer).compareTo(new PostMessageItem(older)) < 0);
		assertEquals(0, new Action().setDateCreated(1).compareTo(new Action().setDateCreated(1)));
		assertTrue(new Action().setDateCreated(2).compareTo(new Action().setDateCreated(1)) < 0);

		// 100 draws sample the range, and both ends count as inside it.
		for (int i = 0; i < 100; i++) {
			float r = Utility.getRandom(0f, 0.5f);
			assertTrue(r >= 0f && r <= 0.5f);
		}
	}

	@Test
	public void responseIsParsedIntoItsClassWithItsFields() {
		LoginResponse login = new LoginResponse().setUserId("u1").setName("Ann").setCredits(7);
		// The response carries data and an error code together, and parsing must keep both.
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
		// A message holding only its type still parses to a feed, with an empty post list rather
		// than null.
		assertEquals(0, ((GetNewsFeedResponse) Response.parseFrom("{\"type\":533}")).getPosts().size());
	}
}
