package com.alnofen.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnofen.AppTest;
import com.alnofen.account.Account;
import com.alnofen.android.R;
import com.alnofen.data.manager.DataManager;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Resource;
import com.alnofen.model.message.ResourceRepository;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.protocol.item.action.details.Follow;
import com.alnofen.protocol.response.GetUploadFileURLsResponse;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Other users, their pictures, posts and follows, made through the app's own DataManager calls; and list views. */
abstract class PeopleWorld extends AppTest {

	/**
	 * Every helper goes through the application's DataManager, so it acts as the app itself.
	 */
	protected static DataManager dm() {
		return Utility.getDataManager(RuntimeEnvironment.getApplication());
	}

	protected static Account account() {
		return Utility.getAccount(RuntimeEnvironment.getApplication());
	}

	/** Runs one DataManager call to its end and returns what it handed to onSuccess. */
	protected <T> T call(Consumer<ApiTaskListener<T>> request) {
		// Both holders are set from the listener and read here after the wait; atomics keep those
		// writes visible whichever thread the listener runs on.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicBoolean done = new AtomicBoolean();
		request.accept(new BaseListener<T>() {
			@Override
			public void onSuccess(T t) {
				result.set(t);
			}

			@Override
			public void onFinally() {
				// Set in onFinally, so a failed call also ends the wait; the result then stays
				// null.
				done.set(true);
			}
		});
		assertTrue("no answer", waitUntil(done::get, 10000));
		return result.get();
	}

	private static String email(String name) {
		return name.toLowerCase().replace(' ', '.') + "@example.com";
	}

	/** Signs up as the log-in screen does (its cache reset); the app is then this user's. Returns the user id. */
	protected String signUp(String name) {
		// Closed first, as the log-in screen resets its cache before a sign-up.
		dm().close();
		this.<Void>call(l -> dm().signup(name, email(name), "secret1", 1, l));
		// Read only after the sign-up has finished, so it is the new user's id.
		return account().getUserId();
	}

	/**
	 * Works only for a name signed up before; every sign-up uses the same password.
	 */
	protected void logIn(String name) {
		dm().close();
		this.<Void>call(l -> dm().login(email(name), "secret1", l));
	}

	// a small picture, uploaded as the app does: its upload URL, then its bytes
	private ResourceRepository upload(String name, String key) {
		ResourceRepository repo = new ResourceRepository();
		repo.addResource(new Resource(name, "pic", null, "permanent", key));
		// One upload URL is asked for this one key, in permanent storage.
		GetUploadFileURLsResponse urls = call(l -> dm().getUploadFileURLs(List.of(key), List.of("permanent"), l));
		// A blank 16 x 16 bitmap, JPEG at quality 100.
		byte[] bytes = ImageProcessing.bitmap2Bytes(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888),
				Bitmap.CompressFormat.JPEG, 100, null);
		this.<Void>call(l -> dm().uploadFiles(urls.getUploadURLs(), List.of(bytes), l));
		// The download URLs go into the repository only after the bytes are up.
		repo.updateResourceDownloadURLs(List.of(key), urls.getDownloadURLs());
		return repo;
	}

	/** Shares a post to all as SharePostFragment.share does. */
	protected void post(String caption) {
		CryptMessage message = new CryptMessage();
		// The random 20 characters give each post its own key under the user's id.
		message.setResourceRepo(upload("background.thumbnail", account().getUserId() + "/pic-" + Utility.getRandomString(20) + "-thumbnail"));
		message.setCaption(caption);
		this.<Void>call(l -> dm().uploadPost(message.toString(), 0, new HashSet<>(), l));
	}

	/** Sets the user's picture as SelectPhotoActivity does. */
	protected void setPicture() {
		// The key is the same on each call for a given user.
		String resources = upload("profile.thumbnail", account().getUserId() + "/pic-profile-thumbnail").toString();
		this.<Void>call(l -> dm().updateUserInfo(null, -1, null, resources, l));
	}

	/** "follow" or "unfollow" as the profile header does; returns the server's answer. */
	protected String follow(String action, String userId) {
		return call(l -> dm().action(action, userId, "user", userId, new Follow().toString(), 0, null, l));
	}

	/** Starts MainActivity and closes the first run's showcase with a tap. */
	protected void openMain(Class<? extends Activity> launcher) {
		launch(launcher);
		// On failure, the last toast goes into the message to show why the showcase never came.
		assertTrue("toast: " + toast(), waitUntil(() -> front() instanceof ShowCasesActivity, 10000));
		click(R.id.case_text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected boolean shows(int id, String text) {
		return waitUntil(() -> text.equals(text(id)), 10000);
	}

	/** The rows that a list shows. */
	protected List<View> rows(int listId) {
		// Rows are the children of the list's first child, and only rows laid out count, so counts
		// follow loading and scrolling.
		ViewGroup list = (ViewGroup) ((ViewGroup) view(listId)).getChildAt(0);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	protected boolean showsRows(int listId, int count) {
		return waitUntil(() -> rows(listId).size() == count, 10000);
	}

	protected List<String> names(int listId) {
		List<String> names = new ArrayList<>();
		rows(listId).forEach(row -> names.add(((TextView) row.findViewById(R.id.name_tv)).getText().toString()));
		return names;
	}

	protected void tapRow(int listId, String name) {
		rows(listId).stream().filter(row -> name.equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString()))
				.findFirst().get().performClick();
		waitUntil(() -> true, 0);
	}

	protected void scrollDown(int listId) {
		RecyclerView list = view(listId);
		// One row's height; the tests rely on this reaching the end of their short lists so the
		// next page is asked for.
		list.scrollBy(0, list.getChildAt(0).getHeight());
	}

	/** Pulls the list down (to refresh) with a finger. */
	protected void pull(int id) {
		View v = view(id);
		long t = SystemClock.uptimeMillis();
		// A 390 px drag down from y 10 to y 400, at t, t + 50 and t + 100 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		waitUntil(() -> true, 0);
	}

	protected void search(String query) {
		type(R.id.editor, query);
		((EditText) view(R.id.editor)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The system back key; as on a device, the screen below gets the result it started this one for. */
	protected void back() {
		Activity gone = front();
		gone.onBackPressed();
		assertTrue(waitUntil(() -> front() != gone, 5000));
		ShadowActivity shadow = shadowOf(gone);
		// The result is handed on only when the closed screen set one.
		if (shadow.getResultIntent() != null) {
			shadowOf(front()).receiveResult(gone.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		}
	}
}
