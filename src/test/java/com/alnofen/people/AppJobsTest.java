/*
 * Drives the settings screen, the update, rate and share prompts, version comparison,
 * notifications and chats under Robolectric, using PeopleWorld's helpers to sign users up, open
 * MainActivity and run DataManager calls to their end. Screen checks read what the app did from
 * shadows: lastStarted drains started intents from the application shadow, shownDialog takes the
 * open dialog from ShadowDialog, and toasts come through toast(). Since signUp and logIn switch
 * the app's account, tests that need one user's acts to reach another log back in as the receiver
 * before fetching.
 */
package com.alnofen.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.app.SplashActivity;
import com.alnofen.app.utility.AppController;
import com.alnofen.app.utility.AppVersionController;
import com.alnofen.db.models.NotificationEntity;
import com.alnofen.main.MainActivity;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.Notification;
import com.alnofen.protocol.item.NotificationBody;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.item.action.details.Comment;
import com.alnofen.protocol.item.action.details.Like;
import com.alnofen.post.PostMessageItem;
import com.alnofen.settings.SettingsActivity;
import com.alnofen.utility.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AppJobsTest extends PeopleWorld {
	/**
	 * One day in milliseconds, 86,400,000, kept as a long so that 6 * DAY and 8 * DAY are taken
	 * off System.currentTimeMillis() in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	// the last screen that the app asked for, outside it too (store, share sheet)
	private static Intent lastStarted() {
		Intent last = null;
		// Each step pops one queued start and keeps it, until none is left; the queue ends empty,
		// so a call before a click throws away older starts and the call after it sees only that
		// click's. Returns null if nothing was started.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null;) {
			last = i.intent;
		}
		return last;
	}

	/**
	 * Adds the text of v, when it is a TextView, then that of each descendant in child order, to
	 * the list it was given and returns that list; this finds a dialog's message without knowing
	 * its view ids.
	 */
	private static List<String> texts(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), texts);
		}
		return texts;
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so only a showing dialog is returned; null then
		// means no prompt is open.
		return d != null && d.isShowing() ? d : null;
	}

	private static void tap(Dialog dialog, String button) {
		ArrayList<View> found = new ArrayList<>();
		// This text search ignores case and matches substrings, so in the update prompt the
		// message, which contains "update", matches as well as the button; the last match in tree
		// order is clicked, and get throws if nothing matched.
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(found.size() - 1).performClick();
	}

	@Test
	public void settingsShowTheVersionAnswerTheUpdateCheckAndOpenRateAndShare() {
		signUp("Sam Settings");
		openMain(SplashActivity.class);
		click(R.id.profile_tab);
		click(R.id.settings_btn);
		assertTrue(front() instanceof SettingsActivity);
		assertEquals("1.0.0", text(R.id.version_value));

		click(R.id.version_layout); // the store can't be reached: no newer version known
		// The check answers through a toast once done, so this polls for up to ten seconds.
		assertTrue(waitUntil(() -> "Your current version is the latest version.".equals(toast()), 10000));

		// Empties the starts made while opening the splash, main and settings screens, so the next
		// call returns the rate click's intent.
		lastStarted();
		click(R.id.rate_app_layout);
		Intent rate = lastStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.alnofen.android", rate.getDataString());

		click(R.id.share_app_layout);
		// The share click starts a chooser; its EXTRA_INTENT extra carries the ACTION_SEND intent
		// checked below.
		Intent share = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Alnofen: lock your photos"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=com.alnofen.android"));

		// a device with no store app, only a browser: rating opens the store's web page
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alnofen.android"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		// With activity checks on, the shadow throws ActivityNotFoundException for an intent no
		// registered activity resolves; only the web intent has one now, so the market: intent
		// fails and the web page is started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.rate_app_layout);
		assertEquals(web.getDataString(), lastStarted().getDataString());
	}

	@Test
	public void mainShowsTheUpdatePromptFromTheSplashExtrasAndTheShowcaseOnlyOnTheFirstRun() {
		signUp("Una Update");
		openMain(SplashActivity.class);
		assertTrue(front() instanceof MainActivity);
		assertNull(shownDialog());

		// what SplashActivity passes on when the store names a newer version
		front().startActivity(new Intent(front(), MainActivity.class).putExtra("needUpdate", true)
				.putExtra("currentVersion", "1.0.0").putExtra("latestVersion", "1.2.0"));
		waitUntil(() -> true, 0);
		assertTrue(front() instanceof MainActivity); // later runs: no showcase
		// The message puts latestVersion first and currentVersion second: the extras 1.2.0 and
		// 1.0.0 read "Latest version is 1.2.0 and your current one is 1.0.0".
		assertTrue(texts(shownDialog().getWindow().getDecorView(), new ArrayList<>())
				.contains("Latest version is 1.2.0 and your current one is 1.0.0.\n\n Please update it since it may have more features. :)"));
		// Drains earlier starts so the call after the tap returns what the Update button started.
		lastStarted();
		tap(shownDialog(), "Update");
		assertEquals("market://details?id=com.alnofen.android", lastStarted().getDataString());
		assertNull(shownDialog());
	}

	@Test
	public void rateAndSharePromptsComeAfterTheirLaunchAndDayCounts() {
		signUp("Ray Prompts");
		openMain(MainActivity.class);
		Activity main = front();
		// as if the app was first opened 6 days ago: rating is due after 5 days, sharing after 7; both after 25 launches
		main.getSharedPreferences("app_rater", 0).edit().putLong("rater_date_last_launch", System.currentTimeMillis() - 6 * DAY).commit();
		main.getSharedPreferences("app_sharer", 0).edit().putLong("sharer_date_last_launch", System.currentTimeMillis() - 6 * DAY).commit();
		// Calls 2 to 24 are 23 launches; with the launch made when MainActivity opened that is 24,
		// one short of 25, so although the 5-day rating mark is past no dialog shows yet.
		for (int launch = 2; launch < 25; launch++) {
			AppController.appControl(main);
		}
		assertNull(shownDialog());
		AppController.appControl(main); // the 25th launch
		assertTrue(texts(shownDialog().getWindow().getDecorView(), new ArrayList<>()).contains("Rate Alnofen"));
		// After declining, the next launch shows no rating prompt, and sharing still waits because
		// its date is only 6 days back.
		tap(shownDialog(), "No, thanks");
		assertNull(shownDialog());
		AppController.appControl(main);
		assertNull(shownDialog());

		// Eight days back passes the 7-day share mark; the launch count already passed 25 above,
		// so the very next launch shows the share prompt.
		main.getSharedPreferences("app_sharer", 0).edit().putLong("sharer_date_last_launch", System.currentTimeMillis() - 8 * DAY).commit();
		AppController.appControl(main);
		assertTrue(texts(shownDialog().getWindow().getDecorView(), new ArrayList<>()).contains("Share Alnofen"));
		tap(shownDialog(), "Remind me later");
		AppController.appControl(main); // counted from zero again
		// One launch after the reset is far below 25, and rating stays declined, so nothing shows.
		assertNull(shownDialog());
	}

	@Test
	public void updateCheckComparesVersionsNumberByNumber() {
		// Parts are compared as numbers: 9 < 10 in the last part makes 1.0.10 newer, though as
		// text "1.0.10" sorts before "1.0.9"; in the next line the first part decides, 1 < 2.
		assertTrue(AppVersionController.hasNewVersion("1.0.9", "1.0.10"));
		assertTrue(AppVersionController.hasNewVersion("1.9.9", "2.0.0"));
		assertFalse(AppVersionController.hasNewVersion("1.0.0", "1.0.0"));
		assertFalse(AppVersionController.hasNewVersion("1.2.0", "1.1.9"));
		assertFalse(AppVersionController.hasNewVersion("1.0.0", "1.1")); // not x.y.z
		assertFalse(AppVersionController.hasNewVersion("1.0.0", null)); // the store not reached
	}

	@Test
	public void notificationsOfOthersLikesCommentsAndFollowsComeAndStayInTheLocalDatabase() {
		String ann = signUp("Ann Notified");
		post("ann's post");
		// The first page of one item of Ann's posts is her newest, whose id the actions below
		// target.
		Post post = this.<List<PostMessageItem>>call(l -> dm().getUserPosts(ann, 0, 1, l)).get(0).getPost();
		// Signing up makes the app Bob's, so the like, comment and follow below are his acts on
		// Ann and her post.
		String bob = signUp("Bob Notifier");
		this.<String>call(l -> dm().action("like", ann, "post", post.getPostId(), new Like().toString(), 0, null, l));
		this.<String>call(l -> dm().action("comment", ann, "post", post.getPostId(), new Comment("nice one").toString(), 0, null, l));
		follow("follow", ann);
		logIn("Ann Notified");

		// At most 10 notifications made before now, newest first: the follow, made last, heads the
		// list and the like ends it.
		List<Notification> got = call(l -> dm().getNotifications(System.currentTimeMillis(), 10, l));
		assertEquals(List.of("follow", "comment", "like"), got.stream()
				.map(n -> NotificationBody.parseFrom(n.getBody()).getActionType()).collect(Collectors.toList()));
		assertTrue(got.stream().allMatch(n -> bob.equals(NotificationBody.parseFrom(n.getBody()).getSubjectUserId())));
		List<NotificationEntity> kept = Utility.getDaoSession(RuntimeEnvironment.getApplication()).getNotificationEntityDao().loadAll();
		assertEquals(got.stream().map(Notification::getNotificationId).collect(Collectors.toSet()),
				kept.stream().map(NotificationEntity::getNotificationId).collect(Collectors.toSet()));

		// older ones, from the kept ones and the server alike; asked again, none doubles
		long secondNewest = got.get(1).getDateCreated();
		// Asking with the comment's own date returns the comment and the like, so a notification
		// dated exactly at the bound is included.
		assertEquals(List.of(got.get(1), got.get(2)).stream().map(Notification::getNotificationId).collect(Collectors.toList()),
				this.<List<Notification>>call(l -> dm().getNotifications(secondNewest, 10, l)).stream()
						.map(Notification::getNotificationId).collect(Collectors.toList()));
		// Three local rows after the second fetch: the notifications fetched again were not stored
		// twice.
		assertEquals(3, Utility.getDaoSession(RuntimeEnvironment.getApplication()).getNotificationEntityDao().count());
	}

	@Test
	public void chatsOfOthersComeAlsoFilteredBySender() {
		String ann = signUp("Ann Chatted");
		String bob = signUp("Bob Chatter");
		// Sent as Bob to a set holding only Ann; the next sign-up makes Cat the sender of the
		// second chat.
		this.<Void>call(l -> dm().sendChat("hi from bob", Set.of(ann), l));
		String cat = signUp("Cat Chatter");
		this.<Void>call(l -> dm().sendChat("hi from cat", Set.of(ann), l));
		logIn("Ann Chatted");

		// A null sender asks for chats from anyone, newest first, so Cat's comes before Bob's.
		List<Chat> all = call(l -> dm().getChats(null, System.currentTimeMillis(), 10, l));
		assertEquals(List.of("hi from cat", "hi from bob"), all.stream().map(Chat::getBody).collect(Collectors.toList()));
		assertNull(toast());
		List<Chat> fromBob = call(l -> dm().getChats(bob, System.currentTimeMillis(), 10, l));
		assertNull(toast()); // the server took the signed request
		assertEquals(List.of("hi from bob"), fromBob.stream().map(Chat::getBody).collect(Collectors.toList()));
		assertEquals(List.of(cat), this.<List<Chat>>call(l -> dm().getChats(cat, System.currentTimeMillis(), 10, l))
				.stream().map(Chat::getSenderId).collect(Collectors.toList()));
	}
}
