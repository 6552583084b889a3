/*
 * Runs the post features as a user does, through MainActivity and its screens, against the test
 * server in sServer, with Robolectric's native graphics so drawn pixels can be compared. A @Before
 * method builds one world per class in static fields, guarded by sBob, so later test instances
 * reuse it: Cy's 62 posts sharing one body and Bob's three posts, kept by caption in sPosts. Each
 * test then signs up a fresh user, follows the posters it needs and opens MainActivity. The
 * helpers turn DataManager callbacks into blocking calls and find rows, dialog views and drawn
 * bitmaps on the front screen, polling with waitUntil.
 */
package com.alnofen.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.AppTest;
import com.alnofen.android.R;
import com.alnofen.comment.CommentActivity;
import com.alnofen.create.lock.LockActivity;
import com.alnofen.data.cache.MemCache;
import com.alnofen.data.manager.DataManager;
import com.alnofen.liker.LikerActivity;
import com.alnofen.main.MainActivity;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Lock;
import com.alnofen.model.message.Resource;
import com.alnofen.network.BasicClient;
import com.alnofen.privacy.PrivacyActivity;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.Comment;
import com.alnofen.protocol.item.action.details.Follow;
import com.alnofen.protocol.item.action.details.Like;
import com.alnofen.protocol.request.LoginRequest;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.unlock.UnlockImageView;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.Time;
import com.alnofen.utility.Utility;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/** The post jobs, as a user runs them from MainActivity, on posts that Bob and Cy shared through the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest extends AppTest {
	/**
	 * Cy's post count: the shared post plus BULK - 1 re-uploads of its body, 62 in all, more than
	 * the explore grid's first page of 60, so scrolling the grid to its end has another page to
	 * load.
	 */
	private static final int BULK = 62;
	/**
	 * Static so the world outlives each test instance; a non-null sBob marks it as built.
	 */
	private static String sBob, sBobEmail, sCy;
	private static final Map<String, Post> sPosts = new HashMap<>();
	private static int sUsers;

	// once per class: Cy shares one post (its picture then overwritten with bytes that are no picture) and posts
	// its body BULK - 1 more times; Bob shares "doomed" and "open" (default limits) and "limited" (1 unlock, 5 s, 5 credits)
	@Before
	public void world() {
		if (sBob != null) {
			return;
		}
		signUp("Cy");
		sCy = me();
		share("bulk", false);
		PostMessageItem bulk = this.<List<PostMessageItem>>call(l -> dm().getUserPosts(sCy, 0, 1, l)).get(0);
		// The object key of the bulk post's full picture; new bytes are uploaded to that same key.
		String key = ((CryptMessage) bulk.getMessage()).getResourceRepo().getResourceByName("background.original").getObjectKey();
		GetUploadFileURLsResponse urls = call(l -> dm().getUploadFileURLs(List.of(key), List.of("permanent"), l));
		// Bytes that decode to no image replace the picture; every copy below shares this body and
		// key, so unlocking "bulk" ends in data corruption.
		call(l -> dm().uploadFiles(urls.getUploadURLs(), List.of("no picture".getBytes()), l));
		int[] posted = { 0 };
		// The 61 uploads start at once, not one by one; the listener counts successes, and the
		// wait allows 20 seconds for all of them.
		for (int i = 1; i < BULK; i++) {
			dm().uploadPost(bulk.getPost().getBody(), 0, new HashSet<>(), PostJobsTest.<Void>listener(v -> posted[0]++));
		}
		assertTrue(waitUntil(() -> posted[0] == BULK - 1, 20000));
		sBobEmail = signUp("Bob");
		sBob = me();
		share("doomed", false);
		share("limited", true);
		share("open", false);
		// Bob's three newest posts are the three just shared, each stored under its caption.
		for (PostMessageItem item : this.<List<PostMessageItem>>call(l -> dm().getUserPosts(sBob, 0, 3, l))) {
			sPosts.put(((CryptMessage) item.getMessage()).getCaption(), item.getPost());
		}
	}

	@Test
	public void newsFeedShowsFollowedPostsNewestFirstRefreshesAndPages() throws Exception {
		signUp("Vi");
		openMain();
		assertEquals(0, all(view(R.id.recycler), R.id.thumbnail_img).size());
		follow(sBob);
		follow(sCy);
		pull();
		// After following and refreshing, the first page holds 20 posts.
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 20, 10000));
		View top = row(R.id.details_tv, "open");
		// Index 0 under the row's parent is the header, so the newest post, "open", sits at index
		// 1.
		assertEquals(top, ((ViewGroup) top.getParent()).getChildAt(1)); // below the header
		assertTrue(waitUntil(() -> text(top, R.id.poster_name_tv).equals("Bob")
				&& text(top, R.id.states_tv).matches("\\d+ players?, \\d+ likes?, \\d+ comments? "), 10000));
		assertEquals(Time.getDate(sPosts.get("open").getDateCreated()), text(top, R.id.date_tv));
		scrollToEnd();
		// Scrolling to the end loads a second page of 20, 40 in all, which Bob's 3 and Cy's 62
		// posts can fill.
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 40, 10000));

		// A copy of "open" under a new caption, uploaded as the current user while another tab
		// shows.
		CryptMessage meanwhile = (CryptMessage) BasicMessage.parseFrom(sPosts.get("open").getBody());
		meanwhile.setCaption("posted meanwhile");
		call(l -> dm().uploadPost(meanwhile.toString(), 0, new HashSet<>(), l));
		click(R.id.explore_tab);
		Thread.sleep(21000); // past the feed's refresh interval of 20 s, on the app's wall clock
		click(R.id.home_tab);
		// Returning to the feed after the interval makes it reload, bringing in the new post.
		shownRow(R.id.details_tv, "posted meanwhile");
	}

	// Gus posted 21 times, the first of them two days before the rest: scrolling on still reaches it
	@Test
	public void newsFeedPagesPastAGapOfDays() throws Exception {
		signUp("Gus");
		String gus = me();
		for (int i = 0; i < 21; i++) {
			call(l -> dm().uploadPost(sPosts.get("open").getBody(), 0, new HashSet<>(), l));
		}
		// 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, two days, taken off the oldest of Gus's posts.
		backdateOldestPost(gus, 2 * 24 * 60 * 60 * 1000L);
		signUp("Viv");
		follow(gus);
		openMain();
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 20, 10000));
		scrollToEnd();
		// The 21st post, two days older than the rest, still arrives on the second page.
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 21, 10000));
	}

	@Test
	public void exploreGridLoadsTheNextPageAtItsEnd() {
		signUp("Ed");
		openMain();
		click(R.id.explore_tab);
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 60, 10000));
		assertEquals(3, ((ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.recycler)).getChildAt(0)).getChildAt(0)).getChildCount());
		scrollToEnd();
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() > 60, 10000));
		pull();
		// A pull reloads from the start, leaving only the first page of 60.
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() == 60, 10000));
	}

	// the same user logs in on another device, so this one's key is refused: a toast, and the spinners stop
	@Test
	public void aRefusedFeedOrExploreStopsTheSpinner() throws Exception {
		String email = signUp("Ria");
		openMain();
		// BasicClient talks to the server directly on its port, outside the app's DataManager, so
		// the app keeps its old key.
		new BasicClient("localhost", sServer.getPort()).execute(new LoginRequest().setEmail(email).setPassword("secret1"));
		for (int tab : new int[] { R.id.home_tab, R.id.explore_tab }) {
			click(tab);
			// Cleared for each tab so the wait sees this tab's toast, not the last one's.
			ShadowToast.reset();
			pull();
			assertTrue(waitUntil(() -> "Authentication failed".equals(toast()), 10000));
			assertTrue(waitUntil(() -> !this.<SwipeRefreshLayout>view(R.id.swipeRefreshLayout).isRefreshing(), 5000));
		}
	}

	@Test
	public void postDetailsShowAuthorConditionsAndDescription() {
		signUp("Di");
		follow(sBob);
		openMain();
		openDetails("limited");
		assertTrue(text(R.id.author_info).contains(getString(R.string.author_name) + " Bob"));
		String info = text(R.id.message_info);
		// The limits set when "limited" was shared: 5 seconds, 1 unlock, none used yet, 5 credits.
		for (String line : new String[] { getString(R.string.unlocktime_limit) + " 5", getString(R.string.unlocknumber_limit) + " 1",
				getString(R.string.unlock_number) + " 0", getString(R.string.required_credits) + " 5" }) {
			assertTrue(info, info.contains(line));
		}
		assertTrue(text(R.id.description).contains(getString(R.string.description) + " limited"));
		assertFalse(view(R.id.action_layout).isShown());
		click(R.id.author_profile_img);
		assertTrue(waitUntil(() -> front() instanceof ProfileActivity, 5000));
	}

	@Test
	public void unlockRevealsByTouchCountsPlaysOnTheServerAndEndsAtTheTimeLimit() {
		signUp("Uma");
		follow(sBob);
		openMain();
		openDetails("limited");
		click(R.id.unlock);
		UnlockImageView image = view(R.id.unlock_imgView);
		assertTrue(waitUntil(() -> shows(image), 10000));
		assertEquals("1", text(R.id.number_limit_tv));
		// A snapshot taken before any touch, to compare with the picture after the touch.
		Bitmap blurred = drawn(image);
		Lock lock = ((CryptMessage) BasicMessage.parseFrom(front().getIntent().getStringExtra("CryptMessage"))).getLock();
		// Lock coordinates are in the 640-pixel units of the shared picture, so they are scaled to
		// the view: for a view 320 wide the scale is 0.5 and a lock at (200, 300) is touched at
		// (100, 150).
		float scale = image.getWidth() / 640f;
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lock.getLocationX() * scale, lock.getLocationY() * scale, 0));
		// A touch on the lock changes what the view draws, so the pixels differ from the snapshot.
		assertFalse(blurred.sameAs(drawn(image)));
		// Past the 5-second limit the unlock ends with the time-over message and the picture is
		// gone.
		assertTrue(waitUntil(() -> text(R.id.info_tv).equals(getString(R.string.time_over)), 10000));
		assertFalse(shows(image));
		back();
		click(R.id.unlock); // the server counted the play: none left
		assertTrue(waitUntil(() -> view(R.id.info_tv).isShown() && text(R.id.info_tv).equals(getString(R.string.number_over)), 10000));
		assertEquals("0", text(R.id.number_limit_tv));
	}

	@Test
	public void thePictureUnlocksTwiceInOneRunAndUndecodableBytesShowDataCorruption() {
		signUp("Udo");
		follow(sBob);
		follow(sCy);
		openMain();
		openDetails("open");
		for (int i = 0; i < 3; i++) { // "open" allows 3 unlocks
			click(R.id.unlock);
			assertTrue(waitUntil(() -> shows(view(R.id.unlock_imgView)), 10000));
			assertFalse(view(R.id.info_tv).isShown());
			if (i == 0) { // the unlock goes to the background and comes back: still one play
				// A condition that never holds makes each wait run its full second, before and
				// after going to the background.
				waitUntil(() -> false, 1000);
				backgroundAndReturn();
				waitUntil(() -> false, 1000);
				// numPlays over the user's own play actions on "open" must still be 1 after the
				// return.
				assertEquals(1, ActionUtility.numPlays(this.<List<Action>>call(l -> dm().getPersonalActionsByTarget(true, "post",
						sPosts.get("open").getPostId(), Set.of("play"), l))));
			}
			back();
		}
		click(R.id.back_btn);
		// The bulk posts carry the bytes written in the world, which do not decode.
		openDetails("bulk");
		click(R.id.unlock);
		assertTrue(waitUntil(() -> text(R.id.info_tv).equals(getString(R.string.data_corruption)), 10000));
	}

	@Test
	public void payingCreditsMovesThemToTheAuthorAndLiftsTheLimits() {
		String email = signUp("Pat");
		call(l -> dm().emailActivationCode(l));
		call(l -> dm().setActive(sServer.getMailedCode(email), l)); // 100 credits
		follow(sBob);
		openMain();
		openDetails("limited");
		click(R.id.pay_credit_btn);
		// Cleared after the pay dialog opens, so only the transaction's toast can match.
		ShadowToast.reset();
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> getString(R.string.transaction_succeed).equals(toast()), 10000));
		// Whitespace is collapsed so the check holds however lines break; the info then ends with
		// unlock skip set to yes.
		assertTrue(waitUntil(() -> text(R.id.message_info).replaceAll("\\s+", " ").endsWith(getString(R.string.unlock_skip) + " " + getString(R.string.yes)), 10000));
		click(R.id.pay_credit_btn);
		// With the credits already paid, a second tap shows the credits-paid toast at once.
		assertEquals(getString(R.string.credits_paid), toast());
		click(R.id.unlock);
		assertTrue(waitUntil(() -> shows(view(R.id.unlock_imgView)), 10000));
		assertFalse(view(R.id.number_limit_tv).isShown() || view(R.id.time_limit_tv).isShown());
		back();
		click(R.id.back_btn);
		click(R.id.profile_tab);
		assertTrue(waitUntil(() -> view(R.id.option) != null && view(R.id.option).isShown(), 10000));
		click(R.id.option);
		// Pat's 100 credits less the 5 paid: 95.
		assertEquals("95", text(R.id.user_credits));
		logIn(sBobEmail);
		assertEquals(5, Utility.getAccount(app()).getCredits());
	}

	// Ida posts a copy of "limited" as hers; the payer closes the dialog before the server's answer, which comes
	// later on the main thread
	@Test
	public void payingGoesThroughWhenTheDialogIsClosedBeforeTheAnswer() {
		signUp("Ida");
		String ida = me();
		CryptMessage priced = (CryptMessage) BasicMessage.parseFrom(sPosts.get("limited").getBody());
		// The copy keeps the price and limits of "limited" but names Ida as author, under a new
		// caption.
		priced.setAuthorId(ida);
		priced.setCaption("priced");
		call(l -> dm().uploadPost(priced.toString(), 0, new HashSet<>(), l));
		String email = signUp("Pal");
		call(l -> dm().emailActivationCode(l));
		call(l -> dm().setActive(sServer.getMailedCode(email), l));
		follow(ida);
		openMain();
		openDetails("priced");
		click(R.id.pay_credit_btn);
		ShadowToast.reset();
		// OK and then Cancel are tapped with no wait between, so the dialog is gone before the
		// server answers.
		inDialog(R.id.ok_btn).performClick();
		inDialog(R.id.cancel_btn).performClick();
		// The answer, coming after the dialog closed, still gives the success toast and updates
		// the info.
		assertTrue(waitUntil(() -> getString(R.string.transaction_succeed).equals(toast()), 10000));
		assertTrue(waitUntil(() -> text(R.id.message_info).replaceAll("\\s+", " ").endsWith(getString(R.string.unlock_skip) + " " + getString(R.string.yes)), 10000));
	}

	@Test
	public void payingIsRefusedWithTooFewCreditsAndOnesOwnPostOffersNoPaying() {
		signUp("Poe");
		follow(sBob);
		openMain();
		openDetails("limited");
		click(R.id.pay_credit_btn);
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> "Credits not enough".equals(toast()), 10000));
		logIn(sBobEmail);
		// A screen is already in front, so openMain restarts MainActivity for Bob.
		openMain();
		openDetails("limited");
		assertFalse(view(R.id.pay_credit_btn).isShown());
	}

	// Mo likes "open" privately; Lu likes it privately, unlikes, likes it publicly and views its likers
	@Test
	public void likePrivatelyOrPubliclyUnlikeAndViewTheLikers() {
		signUp("Mo");
		String open = sPosts.get("open").getPostId();
		// Mo's like is private, privacy 1, with only Mo and Bob in its include set.
		call(l -> dm().action("like", sBob, "post", open, new Like().toString(), 1, new HashSet<>(List.of(me(), sBob)), l));
		signUp("Lu");
		follow(sBob);
		openMain();
		View row = shownRow(R.id.details_tv, "open");
		String[] likeSteps = { "private", "unlike", "public" };
		// The drawable expected on the like image after each of the three steps, in order.
		int[] icons = { R.drawable.like_core_lock, R.drawable.like, R.drawable.like_core };
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.like_btn).performClick();
			if (i == 0) {
				clickInDialog(R.id.private_checkBox);
			}
			clickInDialog(R.id.ok_btn);
			// Lu's own like counts whether private or public, giving "1 like" at steps 0 and 2,
			// while Mo's private like, shared only with Mo and Bob, is not counted for Lu.
			String likes = i == 1 ? "0 like" : "1 like";
			// Copied into a local the lambda can capture, since i changes.
			int icon = icons[i];
			assertTrue(likeSteps[i], waitUntil(() -> text(row, R.id.states_tv).contains(likes)
					&& shadowOf(((ImageView) row.findViewById(R.id.like_img)).getDrawable()).getCreatedFromResId() == icon, 10000));
		}
		row.findViewById(R.id.like_btn).performClick();
		clickInDialog(R.id.view_likers_checkBox);
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> front() instanceof LikerActivity && row(R.id.name_tv, "Lu") != null, 10000));
		assertEquals(1, all(view(R.id.recycler_view), R.id.name_tv).size());
		logIn(sBobEmail); // the author sees both likes
		// As author, Bob counts Mo's private like too: 2.
		assertEquals(2, this.<JsonObject>call(l -> dm().getActionStatsByTarget(true, "post", open, Set.of("like"), l)).get("like").getAsInt());
	}

	// Wen has commented on "open"; Cai comments publicly, privately and in reply to Wen, and deletes one
	@Test
	public void commentPubliclyPrivatelyReplyAndDeleteOwn() {
		String wenEmail = signUp("Wen"), wen = me(), open = sPosts.get("open").getPostId();
		call(l -> dm().action("comment", sBob, "post", open, new Comment("hello from Wen").toString(), 0, null, l));
		signUp("Cai");
		follow(sBob);
		openMain();
		shownRow(R.id.details_tv, "open").findViewById(R.id.comment_btn).performClick();
		assertTrue(waitUntil(() -> front() instanceof CommentActivity && row(R.id.content_tv, "hello from Wen") != null, 10000));
		// Only spaces count as empty and keep the send button disabled.
		type(R.id.comment_edittext, "  ");
		assertFalse(view(R.id.send_img).isEnabled()); // an empty comment sends nothing
		comment("Nice", false);
		comment("psst", true);
		assertTrue(row(R.id.content_tv, "psst").findViewById(R.id.privacy_img).isShown());
		assertFalse(row(R.id.content_tv, "Nice").findViewById(R.id.privacy_img).isShown());
		// Tapping someone else's comment makes the next one a reply, shown by the "@Wen:" hint.
		row(R.id.content_tv, "hello from Wen").findViewById(R.id.content_layout).performClick();
		assertEquals("@Wen:", ((EditText) view(R.id.comment_edittext)).getHint().toString());
		comment("thanks", false);
		assertTrue(waitUntil(() -> text(row(R.id.content_tv, "thanks"), R.id.name_tv).equals("Cai @Wen"), 10000));
		// Tapping one's own comment offers deletion, confirmed with OK.
		row(R.id.content_tv, "Nice").findViewById(R.id.content_layout).performClick();
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> row(R.id.content_tv, "Nice") == null, 10000));
		logIn(wenEmail); // Wen sees the reply, not the private comment nor the deleted one
		List<String> seen = new ArrayList<>();
		for (Action a : this.<List<Action>>call(l -> dm().getActionsByTarget("post", open, "comment", 0, 10, l))) {
			Comment c = Comment.parseComment(a.getDetails());
			// Marks replies to Wen so the list compares as plain strings; newest first, the reply
			// precedes Wen's own comment.
			seen.add(c.getContent() + (wen.equals(c.getReplyUserId()) ? " @Wen" : ""));
		}
		assertEquals(List.of("thanks @Wen", "hello from Wen"), seen);
	}

	@Test
	public void deleteOwnPostRemovesItsFilesThePostAndItsRow() throws Exception {
		logIn(sBobEmail);
		openMain();
		View row = shownRow(R.id.details_tv, "doomed");
		row.findViewById(R.id.more_btn).performClick();
		assertFalse(inDialog(R.id.report_tv).isShown());
		clickInDialog(R.id.delete_tv);
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> row(R.id.details_tv, "doomed") == null, 10000));
		// The server no longer returns the post by its id.
		assertTrue(this.<Set<PostMessageItem>>call(l -> dm().getPosts(Set.of(sPosts.get("doomed").getPostId()), l)).isEmpty());
		for (Resource r : ((CryptMessage) BasicMessage.parseFrom(sPosts.get("doomed").getBody())).getResourceRepo().getResources()) {
			// Each of the post's resource URLs now answers 404, so its files are gone.
			assertEquals(404, ((HttpURLConnection) new URL(r.getDownloadURL()).openConnection()).getResponseCode());
		}
	}

	// no rule of the server blocks a post on reports (nor otherwise), so the block dialog has no case to show
	@Test
	public void reportAPostWithAReason() {
		signUp("Rae");
		follow(sBob);
		openMain();
		shownRow(R.id.details_tv, "open").findViewById(R.id.more_btn).performClick();
		assertFalse(inDialog(R.id.delete_tv).isShown());
		clickInDialog(R.id.report_tv);
		clickInDialog(R.id.violence);
		clickInDialog(R.id.ok_btn);
		assertTrue(waitUntil(() -> "Report successfully!".equals(toast()), 10000));
		Action report = this.<List<Action>>call(l -> dm().getActionsByTarget("post", sPosts.get("open").getPostId(), "report inappropriate", 0, 10, l)).get(0);
		assertEquals(me(), report.getActorId());
		// The violence option is stored in the report's details as its reason text.
		assertTrue(report.getDetails().contains("Graphic violence"));
	}

	// Pia has commented on "limited" privately; the comment's privacy icon lists who may see it
	@Test
	public void privacyListShowsTheUsersOfTheIncludeList() {
		signUp("Pia");
		String limited = sPosts.get("limited").getPostId();
		// A private comment, privacy 1, whose include set holds Pia and Bob.
		call(l -> dm().action("comment", sBob, "post", limited, new Comment("secret").toString(), 1, new HashSet<>(List.of(me(), sBob)), l));
		openMain();
		click(R.id.explore_tab);
		assertTrue(waitUntil(() -> all(view(R.id.recycler), R.id.thumbnail_img).size() > 1, 10000));
		all(view(R.id.recycler), R.id.thumbnail_img).get(1).performClick(); // the second newest post
		assertTrue(waitUntil(() -> front() instanceof CryptMessageDetailsActivity, 5000));
		click(R.id.comment_btn);
		assertTrue(waitUntil(() -> front() instanceof CommentActivity && row(R.id.content_tv, "secret") != null, 10000));
		row(R.id.content_tv, "secret").findViewById(R.id.privacy_img).performClick();
		assertTrue(waitUntil(() -> front() instanceof PrivacyActivity && all(view(R.id.recycler_view), R.id.name_tv).size() == 2, 10000));
		assertEquals("Share List", text(R.id.titleText));
		assertTrue(row(R.id.name_tv, "Pia") != null && row(R.id.name_tv, "Bob") != null);
	}

	// the world

	// the server dates each post itself, so the oldest post of this poster is moved back in its store
	@SuppressWarnings("unchecked")
	private static void backdateOldestPost(String posterId, long millis) throws Exception {
		Field storeField = sServer.getClass().getDeclaredField("mStore");
		storeField.setAccessible(true);
		Object store = storeField.get(sServer);
		Field postsField = store.getClass().getDeclaredField("mPosts");
		postsField.setAccessible(true);
		for (Post p : (List<Post>) postsField.get(store)) { // oldest first
			if (p.getPosterId().equals(posterId)) {
				p.setDateCreated(p.getDateCreated() - millis);
				return;
			}
		}
	}

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private DataManager dm() {
		return Utility.getDataManager(app());
	}

	private String me() {
		return Utility.getAccount(app()).getUserId();
	}

	/**
	 * Observes only success; a call that never succeeds leaves call's wait to run out and fail
	 * with "no result".
	 */
	private static <T> ApiTaskListener<T> listener(Consumer<T> onSuccess) {
		return new BaseListener<T>() {
			@Override
			public void onSuccess(T t) {
				onSuccess.accept(t);
			}
		};
	}

	// runs a DataManager call and waits for its result
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> T call(Consumer<ApiTaskListener> call) {
		Object[] result = { null, false };
		call.accept(listener(t -> {
			result[0] = t;
			result[1] = true;
		}));
		assertTrue("no result", waitUntil(() -> (Boolean) result[1], 10000));
		return (T) result[0];
	}

	// a new user, signed up through the app (it logs in); returns the e-mail
	private String signUp(String name) {
		// The name in lower case plus the running count, so Cy, the class's first sign-up, gets
		// "cy1" before the domain and a repeated name still gets a new address.
		String email = name.toLowerCase() + (++sUsers) + "@example.com";
		// Logging out and closing the DataManager first lets the sign-up start with no account;
		// the new user is then the one logged in.
		Utility.getAccount(app()).logout();
		dm().close();
		call(l -> dm().signup(name, email, "secret1", 1, l));
		dm().close();
		return email;
	}

	private void logIn(String email) {
		Utility.getAccount(app()).logout();
		dm().close();
		call(l -> dm().login(email, "secret1", l));
		dm().close();
	}

	/**
	 * The same id is given as the target user and as the target of type "user".
	 */
	private void follow(String userId) {
		call(l -> dm().action("follow", userId, "user", userId, new Follow().toString(), 0, null, l));
	}

	// the user creates a locked post of a picture and shares it to everyone: LockActivity -> ShareActivity "Post"
	private void share(String caption, boolean limited) {
		// A 640 by 640 yellow picture with 20-pixel vertical stripes every 40 pixels, blue where i
		// is a multiple of 80 and red otherwise: blue at 0, red at 40, blue at 80.
		Bitmap picture = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.YELLOW);
		Paint paint = new Paint();
		for (int i = 0; i < 640; i += 40) {
			paint.setColor(i % 80 == 0 ? Color.BLUE : Color.RED);
			canvas.drawRect(i, 0, i + 20, 640, paint);
		}
		// Placed in the memory cache under EDITED_BITMAP before LockActivity starts.
		dm().getDataCache().getMemCache().addBitmap(MemCache.EDITED_BITMAP, picture);
		launch(LockActivity.class);
		if (limited) {
			click(R.id.number_limit_btn);
			this.<SeekBar>inDialog(R.id.unlock_number_seekbar).setProgress(0);
			clickInDialog(R.id.ok_btn);
			click(R.id.time_limit_btn);
			this.<SeekBar>inDialog(R.id.unlock_time_seekbar).setProgress(0);
			clickInDialog(R.id.ok_btn);
			click(R.id.credit_btn);
			clickInDialog(R.id.credits_checkBox);
			clickInDialog(R.id.ok_btn);
		}
		click(R.id.share_btn);
		click(R.id.post_tab);
		type(R.id.caption, caption);
		ShadowToast.reset();
		click(R.id.send_btn);
		// On failure the message carries the last toast, which tells why the upload did not
		// finish.
		assertTrue("toast: " + toast(), waitUntil(() -> "Upload Done!".equals(toast()), 10000));
	}

	// the app as it starts for the signed-in user, the showcase closed
	private void openMain() {
		// The first time MainActivity is launched; later it is restarted with NEW_TASK and
		// CLEAR_TASK, which drops every screen left from before so a fresh MainActivity loads for
		// the current user.
		if (front() == null) {
			launch(MainActivity.class);
		} else {
			front().startActivity(new Intent(app(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			waitUntil(() -> true, 0);
		}
		if (front() instanceof ShowCasesActivity) {
			click(R.id.case_text);
		}
	}

	// screen helpers

	private String getString(int id) {
		return app().getString(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	// the list row (or grid cell) of the shown list whose text view shows the text, once it shows
	private View row(int textId, String text) {
		// Searches the whole front window for views with this id; only shown ones whose text
		// contains the given text as a substring count, and the first of them is used.
		for (View v : all(front().getWindow().getDecorView(), textId)) {
			if (v.isShown() && ((TextView) v).getText().toString().contains(text)) {
				// Climbs from the text view until its grandparent is a RecyclerView and returns
				// that view, two levels below the list.
				while (!(v.getParent().getParent() instanceof RecyclerView)) {
					v = (View) v.getParent();
				}
				return v;
			}
		}
		return null;
	}

	private View shownRow(int textId, String text) {
		// Waits up to ten seconds, failing with the text as message, then looks the row up again
		// to return it.
		assertTrue(text, waitUntil(() -> row(textId, text) != null, 10000));
		return row(textId, text);
	}

	private void openDetails(String caption) {
		shownRow(R.id.details_tv, caption).findViewById(R.id.post_body).performClick();
		// The details screen counts as open once its unlock button shows and the author info has
		// text.
		assertTrue(waitUntil(() -> front() instanceof CryptMessageDetailsActivity && view(R.id.unlock).isShown(), 10000));
		assertTrue(waitUntil(() -> text(R.id.author_info).length() > 0, 10000));
	}

	private void comment(String text, boolean privately) {
		type(R.id.comment_edittext, text);
		click(R.id.send_img);
		if (privately) {
			clickInDialog(R.id.private_checkBox);
		}
		clickInDialog(R.id.ok_btn);
		assertTrue(text, waitUntil(() -> row(R.id.content_tv, text) != null, 10000));
	}

	private void back() {
		front().onBackPressed();
		waitUntil(() -> true, 0);
	}

	/**
	 * True only for a BitmapDrawable holding a bitmap; no drawable or another kind reads as not
	 * showing.
	 */
	private static boolean shows(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	/**
	 * Draws the view at its current size into a new ARGB_8888 bitmap, so two snapshots can be
	 * compared with sameAs.
	 */
	private static Bitmap drawn(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T inDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (T) dialog.findViewById(id);
	}

	private void clickInDialog(int id) {
		inDialog(id).performClick();
		waitUntil(() -> true, 0);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<View> all(View v, int id) {
		List<View> found = new ArrayList<>();
		if (v.getId() == id) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found.addAll(all(((ViewGroup) v).getChildAt(i), id));
		}
		return found;
	}

	private void scrollToEnd() {
		waitUntil(() -> true, 100);
		// Integer.MAX_VALUE / 2, 1,073,741,823, lies far past any content, so the list lands at
		// its end.
		view(R.id.recycler).scrollTo(0, Integer.MAX_VALUE / 2);
		waitUntil(() -> true, 0);
	}

	// pulls the shown list down from its top, once it is not loading
	private void pull() {
		// A pull refreshes only when the list is at its top, so it is scrolled there first.
		view(R.id.recycler).scrollTo(0, 0);
		SwipeRefreshLayout swipe = view(R.id.swipeRefreshLayout);
		assertTrue(waitUntil(() -> !swipe.isRefreshing(), 10000));
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// DOWN at y 10, then MOVE and UP at y 400, 50 ms apart at x 50: a 390-pixel drag
			// downward.
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, i == 0 ? 10 : 400, 0));
		}
		waitUntil(() -> true, 0);
	}
}
