/*
 * Checks the profile, relation list and people search screens under Robolectric, building other
 * users, posts and follows through PeopleWorld's DataManager helpers before opening MainActivity.
 * Because signUp and logIn switch the app's account, each setup ends by logging in as the user
 * whose screens are checked. Lists and counts load asynchronously, so shows and showsRows poll for
 * up to ten seconds.
 */
package com.alnofen.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.explore.FindPeopleActivity;
import com.alnofen.main.MainActivity;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.relation.RelationActivity;
import com.alnofen.relation.RelationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

public class PeopleJobsTest extends PeopleWorld {

	/**
	 * True only when the profile image's drawable was created from R.drawable.profile, as the
	 * shadow records; no drawable or a downloaded picture gives false.
	 */
	private boolean defaultPicture() {
		Drawable picture = ((ImageView) view(R.id.profile_image)).getDrawable();
		return picture != null && shadowOf(picture).getCreatedFromResId() == R.drawable.profile;
	}

	/**
	 * The first page, up to 10, of the ids the server lists as followers of userId.
	 */
	private List<String> followers(String userId) {
		return call(l -> dm().getUserRelations(userId, "follower", 0, 10, l));
	}

	@Test
	public void ownProfileShowsNamePictureCountsRefreshesAndPagesOwnPosts() {
		String bea = signUp("Bea Own");
		String ann = signUp("Ann Own");
		// Ann, signed up last, posts 21 times and follows Bea; Bea follows back, and the last
		// log-in makes the app Ann's again, with 1 follower and 1 following.
		for (int i = 0; i < 21; i++) {
			post("post " + i);
		}
		follow("follow", bea);
		logIn("Bea Own");
		follow("follow", ann);
		logIn("Ann Own");

		openMain(MainActivity.class);
		click(R.id.profile_tab);
		// One header row plus the first page of 20 of Ann's 21 posts.
		assertTrue(showsRows(R.id.recycler, 1 + 20));
		assertEquals("Ann Own", text(R.id.titleText));
		assertTrue(defaultPicture());
		assertTrue(shows(R.id.followers_num, "1"));
		assertEquals("1", text(R.id.followings_num));
		assertEquals("VIEW OR EDIT PROFILE", text(R.id.option));
		// Waits for the first load to end before posting again and pulling.
		assertTrue(waitUntil(() -> !this.<SwipeRefreshLayout>view(R.id.swipeRefreshLayout).isRefreshing(), 5000));
		post("made after the first load");
		pull(R.id.swipeRefreshLayout);
		// Row 0 is the header, so row 1 holds the newest post, the one just made.
		assertTrue(waitUntil(() -> ((TextView) rows(R.id.recycler).get(1).findViewById(R.id.details_tv)).getText().toString()
				.contains("made after the first load"), 10000));
		scrollDown(R.id.recycler);
		// After the pull 22 posts exist; scrolling loads the rest, giving the header plus 22 rows.
		assertTrue(showsRows(R.id.recycler, 1 + 22));
	}

	@Test
	public void anotherUsersProfileFromAPostAuthorUnfollowsAndFollows() {
		String cid = signUp("Cid Author");
		setPicture();
		post("by cid");
		String ann = signUp("Ann Reader");
		// Ann and Cid follow each other, which the profile shows as FRIEND.
		follow("follow", cid);
		logIn("Cid Author");
		follow("follow", ann);
		logIn("Ann Reader");

		openMain(MainActivity.class);
		assertTrue(shows(R.id.poster_name_tv, "Cid Author"));
		click(R.id.poster_profile_img);
		assertTrue(front() instanceof ProfileActivity);
		assertTrue(shows(R.id.followers_num, "1"));
		assertEquals("Cid Author", text(R.id.titleText));
		assertEquals("1", text(R.id.followings_num));
		assertEquals("FRIEND", text(R.id.option));
		assertTrue(showsRows(R.id.recycler, 1 + 1));
		// Cid's picture arrives after the rest, so this polls until the default one is replaced.
		assertTrue(waitUntil(() -> !defaultPicture(), 10000));
		assertFalse(view(R.id.settings_btn).isShown());
		click(R.id.following_layout); // only one's own followings open
		assertTrue(front() instanceof ProfileActivity);

		click(R.id.option);
		// Tapping FRIEND opens a dialog holding the unfollow choice; after it the server lists no
		// follower of Cid.
		ShadowDialog.getLatestDialog().findViewById(R.id.unfollow_tv).performClick();
		assertTrue(shows(R.id.option, "+ FOLLOW"));
		assertEquals("0", text(R.id.followers_num));
		assertEquals(List.of(), followers(cid));

		// Following again takes a single tap, with no dialog.
		click(R.id.option);
		assertTrue(shows(R.id.option, "FRIEND"));
		assertEquals("1", text(R.id.followers_num));
		assertEquals(List.of(ann), followers(cid));
	}

	@Test
	public void followersAndFollowingsPageAndTheListTakesTheProfilesAnswer() {
		String dee = signUp("Dee Followed");
		for (int i = 1; i <= 11; i++) {
			signUp("Fan " + i + " Of Dee");
			follow("follow", dee);
		}
		logIn("Dee Followed");

		openMain(MainActivity.class);
		click(R.id.profile_tab);
		assertTrue(shows(R.id.followers_num, "11"));
		click(R.id.followers_layout);
		assertTrue(front() instanceof RelationActivity);
		assertEquals("Followers", text(R.id.titleText));
		// A first page of 10; scrolling loads the eleventh fan.
		assertTrue(showsRows(R.id.recycler_view, 10));
		scrollDown(R.id.recycler_view);
		assertTrue(showsRows(R.id.recycler_view, 11));

		// Dee follows Fan 3 back from Fan 3's profile.
		tapRow(R.id.recycler_view, "Fan 3 Of Dee");
		assertTrue(front() instanceof ProfileActivity);
		assertTrue(shows(R.id.option, "+ FOLLOW"));
		click(R.id.option);
		assertTrue(shows(R.id.option, "FRIEND"));
		back();
		// The list fragment is found by the tag of its class's simple name.
		RelationFragment list = (RelationFragment) ((RelationActivity) front()).getSupportFragmentManager()
				.findFragmentByTag(RelationFragment.class.getSimpleName());
		// Going back hands the profile's new state to the list, whose entry for Fan 3 now reads
		// follower.following.
		assertTrue(list.getPeopleAdapter().getUsers().stream()
				.anyMatch(u -> u.getName().equals("Fan 3 Of Dee") && u.getRelationship().equals("follower.following")));

		click(R.id.back_btn);
		assertTrue(front() instanceof MainActivity);
		click(R.id.following_layout);
		assertEquals("Followings", text(R.id.titleText));
		assertTrue(showsRows(R.id.recycler_view, 1));
		assertEquals(List.of("Fan 3 Of Dee"), names(R.id.recycler_view));
	}

	@Test
	public void searchPeopleByNameAndIdThenNoneThenAgainAndBack() {
		signUp("Gus Sought");
		// Read while Gus is signed in, since the next sign-ups switch the account.
		long gusSequenceId = account().getUserSequenceId();
		signUp("Gia Sought");
		signUp("Eve Finder");

		openMain(MainActivity.class);
		click(R.id.explore_tab);
		click(R.id.add_contacts_btn);
		FindPeopleActivity find = (FindPeopleActivity) front();
		// Eve, signed up last, owns the app, so her own ID is shown.
		assertEquals("My Alnofen ID: " + account().getUserSequenceId(), text(R.id.user_info_textView));

		pull(R.id.swipeRefreshLayout); // before any search: finds none
		assertTrue(showsRows(R.id.people_infos, 0));
		search("sought");
		assertTrue(showsRows(R.id.people_infos, 2));
		assertEquals(Set.of("Gus Sought", "Gia Sought"), Set.copyOf(names(R.id.people_infos)));
		// A search by Gus's numeric ID finds only Gus.
		search(String.valueOf(gusSequenceId));
		assertTrue(waitUntil(() -> names(R.id.people_infos).equals(List.of("Gus Sought")), 10000));
		search("1.5"); // a number, but no Alnofen ID
		assertTrue(showsRows(R.id.people_infos, 0));
		search("123456789012345678901"); // digits, too many for an Alnofen ID
		assertTrue(showsRows(R.id.people_infos, 0));
		search("gia");
		assertTrue(waitUntil(() -> names(R.id.people_infos).equals(List.of("Gia Sought")), 10000));
		search("nobody");
		assertTrue(showsRows(R.id.people_infos, 0));
		click(R.id.back); // with text: clears it
		assertEquals("", text(R.id.editor));
		assertTrue(front() == find);

		search("gus");
		assertTrue(showsRows(R.id.people_infos, 1));
		tapRow(R.id.people_infos, "Gus Sought");
		assertTrue(shows(R.id.option, "+ FOLLOW"));
		click(R.id.option);
		assertTrue(shows(R.id.option, "FOLLOWING"));
		back();
		assertTrue(front() == find);
		tapRow(R.id.people_infos, "Gus Sought"); // opens with the state the profile handed back
		// The reopened profile gets the relationship the earlier profile handed back, here
		// follower.
		assertEquals("follower", UserBasicInfo.parseFrom(front().getIntent().getStringExtra("UserBasicInfo")).getRelationship());
		back();
		click(R.id.back);
		click(R.id.back); // without text: leaves
		assertTrue(front() instanceof MainActivity);
	}
}
