/*
 * Robolectric tests that drive the app's create flow through its real screens, with data checks
 * made through the app's DataManager. Users are signed up through DataManager calls, and the app
 * is then entered through the login screen. A picture comes from answering the chooser's
 * activity-for-result request, and the steps go on through crop, draw, warp, lock, try-unlock,
 * post and chat. Asynchronous results are awaited with waitUntil: call collects a success value,
 * and failures records failure and finish callbacks. The shared mScale must be set before px is
 * used, since every picture-pixel check goes through it.
 */
package com.alnofen.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.AppTest;
import com.alnofen.account.LoginActivity;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.app.SplashActivity;
import com.alnofen.color.picker.ColorPickerView;
import com.alnofen.create.edit.EditActivity;
import com.alnofen.create.edit.EditImageView;
import com.alnofen.create.lock.LockActivity;
import com.alnofen.data.cache.MemCache;
import com.alnofen.data.manager.DataManager;
import com.alnofen.main.MainActivity;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Lock;
import com.alnofen.model.message.Resource;
import com.alnofen.ndk.ImageProcessing;
import com.alnofen.post.PostMessageItem;
import com.alnofen.protocol.item.Chat;
import com.alnofen.protocol.item.action.details.Follow;
import com.alnofen.share.ShareActivity;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.thread.listener.ApiTaskListener;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.unlock.UnlockActivity;
import com.alnofen.utility.ImageUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The create tab's jobs: pick, edit, lock, try, post and send a picture, against the in-process server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are drawn and composed as on a device
public class CreateJobsTest extends AppTest {
	private static int sUsers;
	/**
	 * Set by toLock, or directly in the crop test, to 640 over a view's width; it stays 0 until
	 * then, and px returns 0 meanwhile. With a view 320 wide it is 2.
	 */
	private float mScale; // picture pixels per view pixel

	/** The gallery's media store: the picked picture's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, because Robolectric makes the provider instance itself; pick sets it before
		 * registering the provider, and null gives an empty cursor.
		 */
		static String sPath;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row carries one value, so it fits a query that asks for one column, the
			// picture's file path.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (sPath != null) {
				cursor.addRow(new Object[] { sPath });
			}
			return cursor;
		}

		/**
		 * Returning true lets the provider load; the other operations do nothing, since the app
		 * only queries it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A camera pick, a gallery pick that replaces it, a camera answer that reaches a recreated
	 * main screen, and a gallery answer with no picture, which keeps the last picture.
	 */
	@Test
	public void pickAPictureFromTheCameraOrTheGallery() throws Exception {
		enter(signUp("Ada"));
		Bitmap camera = picture(640, 640);
		pick(1, camera);
		Bitmap shown = shown(view(R.id.crop_imgView));
		assertEquals(640, shown.getWidth());
		// Pixels are compared with near because the picture goes through JPEG, which shifts
		// colours slightly even at quality 100.
		assertTrue(near(camera.getPixel(300, 200), shown.getPixel(300, 200)));
		Bitmap gallery = picture(1280, 640);
		pick(0, gallery); // a new editor for the new picture
		shown = shown(view(R.id.crop_imgView));
		assertEquals(1280, shown.getWidth());
		assertTrue(near(gallery.getPixel(1000, 600), shown.getPixel(1000, 600)));

		pick(1, camera, true); // the system makes the main screen again while the camera is open
		// The editor after recreation is laid out only later, so this waits for the view to get a
		// width before reading its picture.
		assertTrue(waitUntil(() -> view(R.id.crop_imgView).getWidth() > 0, 5000));
		assertEquals(640, shown(view(R.id.crop_imgView)).getWidth());
		ShadowToast.reset();
		pick(0, null, false); // the gallery's provider has no such picture
		assertEquals(front().getString(R.string.pic_null), toast());
		// The failed pick leaves the camera picture from before in place.
		assertEquals(640, shown(view(R.id.crop_imgView)).getWidth());
	}

	@Test
	public void cropDrawAndWarpThePicture() throws Exception {
		enter(signUp("Eve"));
		// Built with no intent, so there is no cropped picture for the editor to show.
		ActivityController<EditActivity> again = Robolectric.buildActivity(EditActivity.class).setup();
		assertTrue(again.get().isFinishing()); // made again after the process ended, with no cropped picture: it closes
		again.close();
		pick(0, picture(1280, 640));
		CropImageView crop = view(R.id.crop_imgView);
		Bitmap original = shown(crop);
		// The cropped result is 640 pixels wide, as asserted below, so this ratio turns view
		// coordinates into picture coordinates on the edit screen.
		mScale = 640f / crop.getWidth();
		touch(crop, MotionEvent.ACTION_DOWN, 200, 100); // the frame shows the picture from x = 100 view pixels on
		touch(crop, MotionEvent.ACTION_MOVE, 100, 100);
		touch(crop, MotionEvent.ACTION_UP, 100, 100);

		click(R.id.draw_btn); // crops, then offers colours and brush sizes
		EditImageView edit = view(R.id.edit_imgView);
		Bitmap warped = shown(edit);
		assertEquals(640, warped.getWidth());
		// Equality without tolerance holds because the crop copies pixels from the same decoded
		// bitmap: column 7 of the crop is column px(100) + 7 of the original, on the same row.
		assertEquals(original.getPixel(px(100) + 7, 5), warped.getPixel(7, 5));
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) in(picker, R.id.brushsize_seekBar)).setProgress(19);
		ColorPickerView colors = in(picker, R.id.color_picker_view);
		// A touch near the right edge, a third of the way down, picks a colour; the test reads it
		// back from the picker instead of computing it, and only needs it to differ from the
		// current brush colour.
		colors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, colors.getWidth() - 10, colors.getHeight() / 3f, 0));
		int color = colors.getColor();
		assertNotEquals(edit.getColor(), color);
		in(picker, R.id.old_color_panel).performClick();
		assertFalse(picker.isShowing());
		int[] before = pixels(warped);
		stroke(edit, 50, 50, 120, 50);
		Bitmap layer = edit.getDrawLayer();
		// The stroke ran from x 50 to 120 at y 50 in view pixels, so px maps the checked points
		// into the layer's picture pixels.
		assertEquals(color, layer.getPixel(px(50), px(50)));
		assertEquals(color, layer.getPixel(px(90), px(50) + 9)); // within the brush's 20
		assertEquals(0, layer.getPixel(px(90), px(50) + 12));
		assertTrue(Arrays.equals(before, pixels(warped))); // the brush paints on its own layer
		click(R.id.draw_btn);
		in(ShadowDialog.getLatestDialog(), R.id.new_color_panel).performClick(); // the eraser
		stroke(edit, 45, 50, 60, 50);
		// The eraser stroke covers x 45 to 60 only, so the paint at x 90 survives.
		assertEquals(0, layer.getPixel(px(50), px(50)));
		assertEquals(color, layer.getPixel(px(90), px(50)));

		// each warp mode changes the picture within the radius around the finger only
		int r = 60;
		warp(R.id.drag, r, 50);
		before = pixels(warped);
		// addBatch moves the first point, (80, 80), into the event's history and makes (100, 90)
		// the current point, so the drag ends at the point whose surroundings are checked.
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 80, 0);
		move.addBatch(10, 100, 90, 1, 1, 0);
		edit.dispatchTouchEvent(move);
		changedOnlyNear(before, warped, px(100), px(90), r);
		// The cropped picture in MemCache is the unwarped source; the drag changes the pixel, and
		// the repair mode below brings back exactly this value.
		Bitmap cropped = memCache().getBitmap(MemCache.CROPPED_BITMAP);
		assertNotEquals(cropped.getPixel(px(100), px(90)), warped.getPixel(px(100), px(90)));
		// Pinch and push act on a single down touch, with no move needed.
		for (int mode : new int[] { R.id.pinch, R.id.push }) {
			warp(mode, r, 100);
			before = pixels(warped);
			touch(edit, MotionEvent.ACTION_DOWN, 220, 200);
			changedOnlyNear(before, warped, px(220), px(200), r);
		}
		warp(R.id.repair, r, 100);
		before = pixels(warped);
		touch(edit, MotionEvent.ACTION_DOWN, 100, 90);
		changedOnlyNear(before, warped, px(100), px(90), r);
		assertEquals(cropped.getPixel(px(100), px(90)), warped.getPixel(px(100), px(90)));

		click(R.id.next_btn);
		assertTrue(waitUntil(() -> front() instanceof LockActivity, 5000));
		// The lock screen shows the drawing composed over the warped picture: painted pixels carry
		// the brush colour, erased and untouched ones the warped picture's colour.
		Bitmap locked = shown(view(R.id.lock_imgView)); // the warped picture under the drawing
		assertEquals(color, locked.getPixel(px(90), px(50)));
		assertEquals(warped.getPixel(px(50), px(50)), locked.getPixel(px(50), px(50)));
		assertEquals(warped.getPixel(400, 500), locked.getPixel(400, 500));
	}

	@Test
	public void lockSettingsGoIntoTheMessage() throws Exception {
		enter(signUp("Ben"));
		toLock();
		View image = view(R.id.lock_imgView);
		click(R.id.advanced_blur);
		Dialog local = ShadowDialog.getLatestDialog();
		((SeekBar) in(local, R.id.brush_size_seekBar)).setProgress(29);
		((SeekBar) in(local, R.id.blurlevel_seekbar)).setProgress(7);
		in(local, R.id.draw_blur_btn).performClick();
		stroke(image, 40, 40, 90, 40);
		// top gives the overlay that the view draws last; it is the blurred picture under the
		// mask, so it is non-zero on the stroke and transparent (0) away from it.
		assertNotEquals(0, top(image).getPixel(px(60), px(40))); // the picture blurred under the mask
		assertEquals(0, top(image).getPixel(px(60), px(150)));
		click(R.id.advanced_blur);
		in(ShadowDialog.getLatestDialog(), R.id.drop_blur_btn).performClick();
		assertEquals(0, top(image).getPixel(px(60), px(40)));
		click(R.id.advanced_blur);
		in(ShadowDialog.getLatestDialog(), R.id.draw_blur_btn).performClick();
		// The mask was dropped above, so this stroke, starting at x 100, is the only path in the
		// lock.
		stroke(image, 100, 100, 160, 100);

		click(R.id.credit_btn);
		Dialog credits = ShadowDialog.getLatestDialog();
		in(credits, R.id.credits_checkBox).performClick();
		((SeekBar) in(credits, R.id.credits_seekbar)).setProgress(7);
		in(credits, R.id.ok_btn).performClick();
		click(R.id.time_limit_btn);
		Dialog time = ShadowDialog.getLatestDialog();
		((SeekBar) in(time, R.id.unlock_time_seekbar)).setProgress(15);
		in(time, R.id.ok_btn).performClick();
		click(R.id.number_limit_btn);
		Dialog number = ShadowDialog.getLatestDialog();
		((SeekBar) in(number, R.id.unlock_number_seekbar)).setProgress(4);
		in(number, R.id.ok_btn).performClick();

		CryptMessage message = tryUnlock();
		Lock lock = message.getLock();
		assertEquals("local.blur.touch", lock.getType());
		// The asserts below show how the chosen settings reach the message: blur progress 7 gives
		// level 8, brush 29 gives width 30, credits 7 stay 7, time 15 gives 20, and number 4 gives
		// 5.
		assertEquals(8, lock.getBlurLevel());
		assertEquals(1, lock.getMaskPaths().size());
		assertEquals(30, lock.getMaskPaths().get(0).getStrokeWidth());
		assertEquals(px(100), lock.getMaskPaths().get(0).getPointSequence().get(0).getX(), 1);
		assertEquals(7, message.getRequiredCredits());
		assertEquals(20, message.getUnLockConditions().getUnlockTimeLimit());
		assertEquals(5, message.getUnLockConditions().getUnlockNumberLimit());

		// "no limit" in each dialog gives -1
		backToLock();
		for (int[] ids : new int[][] { { R.id.credit_btn, R.id.credits_checkBox }, { R.id.time_limit_btn, R.id.unlock_time_checkBox },
				{ R.id.number_limit_btn, R.id.unlock_number_checkBox } }) {
			// Each pair is a settings button and the checkbox of the dialog that the button opens.
			click(ids[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			in(dialog, ids[1]).performClick();
			in(dialog, R.id.ok_btn).performClick();
		}
		message = tryUnlock();
		assertEquals(-1, message.getRequiredCredits());
		assertEquals(-1, message.getUnLockConditions().getUnlockTimeLimit());
		assertEquals(-1, message.getUnLockConditions().getUnlockNumberLimit());
	}

	@Test
	public void tryUnlockRevealsThePictureByTouch() throws Exception {
		enter(signUp("Cy"));
		toLock();
		Bitmap picture = shown(view(R.id.lock_imgView));
		// The global blur dialog with a pin; the preview then shows the sharp picture only while a
		// finger is close to the pin.
		click(R.id.blur);
		Dialog global = ShadowDialog.getLatestDialog();
		assertFalse(global.findViewById(R.id.byVoice_checkBox).isShown()); // the touch lock only
		((SeekBar) in(global, R.id.blurlevel_seekbar)).setProgress(14);
		in(global, R.id.pin_btn).performClick();
		touch(view(R.id.lock_imgView), MotionEvent.ACTION_DOWN, 60, 70); // the pin

		// Progress 14 gives blur level 15 in the message.
		assertEquals(15, tryUnlock().getLock().getBlurLevel());
		View unlock = view(R.id.unlock_imgView);
		assertFalse(Arrays.equals(pixels(picture), pixels(top(unlock))));
		touch(unlock, MotionEvent.ACTION_DOWN, 200, 200); // far from the pin: still blurred
		assertFalse(Arrays.equals(pixels(picture), pixels(top(unlock))));
		touch(unlock, MotionEvent.ACTION_MOVE, 61, 70);
		// (61, 70) is one pixel from the pin at (60, 70), so the whole picture shows unblurred.
		assertTrue(Arrays.equals(pixels(picture), pixels(top(unlock))));
		touch(unlock, MotionEvent.ACTION_UP, 61, 70);
		// Lifting the finger blurs the picture again.
		assertFalse(Arrays.equals(pixels(picture), pixels(top(unlock))));
	}

	@Test
	public void shareAsAPostToIncludedFollowersOnly() throws Exception {
		// Fan and Other both follow Ann; the post is then included for Fan only, and Other must
		// not see it.
		String ann = signUp("Ann");
		String annId = userId();
		String fan = signUp("Fan");
		follow(annId);
		String other = signUp("Other");
		follow(annId);
		enter(ann);
		toLock();
		tryUnlock(); // and back: the share below still carries one pair of pictures
		backToLock();
		click(R.id.share_btn);
		assertTrue(waitUntil(() -> front() instanceof ShareActivity, 5000));
		click(R.id.post_tab);
		assertTrue(waitUntil(() -> row("Fan") != null && row("Other") != null, 5000));
		type(R.id.caption, "look closer");
		click(R.id.include_cb);
		click(R.id.send_btn);
		// With include checked, sending with no follower selected is refused with this toast, and
		// the share screen stays.
		assertEquals("Please allow at least one follower to view it.", toast());
		row("Fan").performClick();
		click(R.id.send_btn);
		assertTrue(waitUntil(() -> front() instanceof MainActivity, 10000));
		assertEquals("Upload Done!", toast());

		logIn(fan);
		List<PostMessageItem> posts = call(l -> dm().getUserPosts(annId, 0, 20, l));
		assertEquals(1, posts.size());
		CryptMessage message = (CryptMessage) BasicMessage.parseFrom(posts.get(0).getPost().getBody());
		assertEquals("look closer", message.getCaption());
		assertEquals(2, message.getResourceRepo().getResources().size());
		// The post carries two resources, and the one read here is stored as permanent.
		Resource original = message.getResourceRepo().getResourceByName("background.original");
		assertEquals("permanent", original.getStoreType());
		byte[] file = call(l -> dm().getFile(original.getDownloadURL(), l));
		// The downloaded bytes are decoded with the resource's encryption type, and the result has
		// the 640 width of the camera picture.
		assertEquals(640, ImageProcessing.bytes2Bitmap(file, original.getEncryptionType()).getWidth());
		logIn(other);
		assertTrue(this.<List<PostMessageItem>>call(l -> dm().getUserPosts(annId, 0, 20, l)).isEmpty());
	}

	@Test
	public void sendAsAChatToChosenFollowings() throws Exception {
		// Sam follows both Friend and Stranger, but sends to Friend only; Stranger's empty chat
		// list confirms this.
		String friend = signUp("Friend");
		String friendId = userId();
		String other = signUp("Stranger");
		String otherId = userId();
		String sam = signUp("Sam");
		follow(friendId);
		follow(otherId);
		enter(sam);
		toLock();
		click(R.id.share_btn);
		assertTrue(waitUntil(() -> front() instanceof ShareActivity && row("Friend") != null, 5000));
		type(R.id.caption, "for you");
		click(R.id.send_btn);
		// Sending with no friend selected is refused with this toast and keeps the share screen.
		assertEquals("Please select friends to send to.", toast());
		assertTrue(front() instanceof ShareActivity);
		row("Friend").performClick();
		click(R.id.send_btn);
		assertTrue(waitUntil(() -> front() instanceof MainActivity, 10000));
		assertEquals("Send Done!", toast());

		logIn(friend);
		List<Chat> chats = call(l -> dm().getChats(null, System.currentTimeMillis(), 20, l));
		assertEquals(1, chats.size());
		CryptMessage message = (CryptMessage) BasicMessage.parseFrom(chats.get(0).getBody());
		assertEquals("for you", message.getCaption());
		assertEquals(2, message.getResourceRepo().getResources().size());
		for (Resource resource : message.getResourceRepo().getResources()) {
			// Unlike the post's original picture, each chat resource is expirable, yet
			// downloadable right after the send.
			assertEquals("expirable", resource.getStoreType());
			assertNotNull(this.<byte[]>call(l -> dm().getFile(resource.getDownloadURL(), l)));
		}
		logIn(other);
		assertTrue(this.<List<Chat>>call(l -> dm().getChats(null, System.currentTimeMillis(), 20, l)).isEmpty());
	}

	@Test
	public void failedFileTransfersReachTheirListeners() throws Exception {
		signUp("Fay");
		String closed;
		// Binding port 0 takes a free port, and closing the socket at the end of the block frees
		// it again, so a connection there is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://localhost:" + socket.getLocalPort() + "/files/x";
		}
		// The real file server with a name that does not exist; %2F is an escaped slash between
		// the user id and the name.
		String missing = "http://localhost:" + sServer.getFilePort() + "/files/" + userId() + "%2Fnone";
		List<String> heard = new ArrayList<>();
		dm().uploadFiles(List.of(closed), List.of(new byte[] { 1 }), failures(heard, "upload"));
		dm().deleteFiles(List.of(closed), failures(heard, "delete"));
		dm().getFile(missing, failures(heard, "get"));
		// Each of the three operations must report both a failure and its finish, six entries in
		// all; containsAll is used because they arrive in no fixed order.
		assertTrue(waitUntil(() -> heard.size() == 6, 10000));
		assertTrue(heard.containsAll(List.of("upload failed", "upload done", "delete failed", "delete done", "get failed", "get done")));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network), toast());
	}

	// the app and its user

	private static AlnofenApplication app() {
		return (AlnofenApplication) RuntimeEnvironment.getApplication();
	}

	private static DataManager dm() {
		return app().getDataManager();
	}

	private static MemCache memCache() {
		return dm().getDataCache().getMemCache();
	}

	private static String userId() {
		return app().getAccount().getUserId();
	}

	@SuppressWarnings("unchecked")
	private <T> T call(Consumer<ApiTaskListener<T>> job) {
		List<Object> result = new ArrayList<>();
		job.accept(new BaseListener<T>() {
			@Override
			public void onSuccess(T t) {
				result.add(t);
			}
		});
		assertTrue(waitUntil(() -> !result.isEmpty(), 10000));
		return (T) result.get(0);
	}

	/**
	 * Records "<name> failed" on an exception and "<name> done" on the finishing callback, into a
	 * list shared by several listeners.
	 */
	private static <T> ApiTaskListener<T> failures(List<String> heard, String name) {
		return new BaseListener<T>() {
			@Override
			public void onException(Exception e) {
				heard.add(name + " failed");
			}

			@Override
			public void onFinally() {
				heard.add(name + " done");
			}
		};
	}

	/** Signs up a new user through the app's DataManager and returns the email. */
	private String signUp(String name) {
		// All users get the password "secret1", which logIn and enter use too.
		String email = name.toLowerCase() + (++sUsers) + "@create.test";
		this.<Void>call(l -> dm().signup(name, email, "secret1", 1, l));
		return email;
	}

	private void logIn(String email) {
		this.<Void>call(l -> dm().login(email, "secret1", l));
	}

	private void follow(String userId) {
		// The followed user's id is given twice, with a new Follow as the payload.
		this.<String>call(l -> dm().action("follow", userId, "user", userId, new Follow().toString(), 0, null, l));
	}

	/** Opens the app and logs in on its login screen; the first run's showcase is closed with a tap. */
	private void enter(String email) {
		// Logging out first makes the splash screen lead to the login screen.
		app().getAccount().logout();
		assertTrue(launch(SplashActivity.class) instanceof LoginActivity);
		type(R.id.login_email, email);
		type(R.id.login_password, "secret1");
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> front() instanceof ShowCasesActivity, 10000));
		// A tap on the showcase text closes it and shows the main screen.
		click(R.id.case_text);
		assertTrue(front() instanceof MainActivity);
	}

	/** Create tab: the chooser's item (0 gallery, 1 camera); the gallery or camera answers the app's request. */
	private void pick(int item, Bitmap picture) throws Exception {
		pick(item, picture, false);
		assertTrue(waitUntil(() -> view(R.id.crop_imgView).getWidth() > 0, 5000));
	}

	/** As above; recreated: MainActivity is made again before the answer; no picture: the gallery finds none. */
	private void pick(int item, Bitmap picture, boolean recreated) throws Exception {
		click(R.id.create_tab);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The request that the chooser started is answered below with receiveResult; its request
		// code tells which source was picked.
		IntentForResult asked = shadowOf(front()).getNextStartedActivityForResult();
		assertEquals(item == 0 ? ImageUtility.REQUEST_PICK_IMAGE : ImageUtility.REQUEST_CAPTURE_IMAGE, asked.requestCode);
		Intent answer = null;
		File file;
		if (item == 0) {
			// The gallery file is written to the cache directory, and the provider gives back its
			// path; with no picture the path is null, so the query finds no row even if an earlier
			// file is still there.
			file = new File(front().getCacheDir(), "gallery.jpg");
			Gallery.sPath = picture == null ? null : file.getPath();
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
			answer = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		} else {
			// The camera gets no answer intent: the app reads the picture from the output path
			// that it put into its request.
			file = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		}
		if (picture != null) {
			try (OutputStream out = new FileOutputStream(file)) {
				// The file is written before the result is delivered, because the app reads it
				// while handling the result.
				picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		}
		if (recreated) {
			// Recreation happens after the request was made but before the answer, so the answer
			// reaches a new main screen.
			recreate();
		}
		shadowOf(front()).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		waitUntil(() -> true, 0);
	}

	/** Picks a camera picture and goes on to the lock screen. */
	private void toLock() throws Exception {
		pick(1, picture(640, 640));
		click(R.id.next_btn);
		assertTrue(waitUntil(() -> front() instanceof LockActivity && view(R.id.lock_imgView).getWidth() > 0, 5000));
		// The lock view shows the 640-wide camera picture, so the ratio maps view pixels to
		// picture pixels there.
		mScale = 640f / view(R.id.lock_imgView).getWidth();
	}

	/** Try unlock, confirmed: the preview opens with the message that LockActivity made. */
	private CryptMessage tryUnlock() {
		click(R.id.try_unlock_btn);
		in(ShadowDialog.getLatestDialog(), R.id.ok_btn).performClick();
		assertTrue(waitUntil(() -> front() instanceof UnlockActivity, 5000));
		// The preview gets the message as a serialized string extra named "CryptMessage", which is
		// parsed back here.
		return (CryptMessage) BasicMessage.parseFrom(front().getIntent().getStringExtra("CryptMessage"));
	}

	/** A view of a shown dialog, which the user can see. */
	private static <T extends View> T in(Dialog dialog, int id) {
		// Asserting isShown keeps tests from acting on hidden views; a missing id gives null, and
		// the call on it then throws.
		T v = dialog.findViewById(id);
		assertTrue("not shown: " + v, v.isShown());
		return v;
	}

	private void backToLock() {
		front().finish();
		assertTrue(waitUntil(() -> front() instanceof LockActivity, 5000));
	}

	/** A row of the shown people list, by the person's name. */
	private View row(String name) {
		View found = find(front().getWindow().getDecorView(), name);
		// The row is two levels above the name's text view; null lets waitUntil poll until the
		// list is shown.
		return found == null ? null : (View) found.getParent().getParent();
	}

	/**
	 * Depth-first search for a shown TextView whose text equals the given text exactly; hidden
	 * views and everything under them are skipped, and the first match wins.
	 */
	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// touches and pictures

	private void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		waitUntil(() -> true, 0);
	}

	/**
	 * Down, a midpoint move, the end move and up, so each stroke has three points on its path.
	 */
	private void stroke(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Warp tab: radius and strength (0..100), then the mode, which closes the dialog. */
	private void warp(int mode, int radius, int strength) {
		click(R.id.warp_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) in(dialog, R.id.radius_level_seekbar)).setProgress(radius);
		((SeekBar) in(dialog, R.id.strength_level_seekbar)).setProgress(strength);
		in(dialog, mode).performClick();
		waitUntil(() -> true, 0);
		assertFalse(dialog.isShowing());
	}

	private int px(float viewPixels) {
		// Rounded to the nearest picture pixel; with mScale 2, px(50) is 100 and px(90) + 9 is
		// 189.
		return Math.round(viewPixels * mScale);
	}

	/**
	 * A gradient that gives each pixel its own colour, so shifted or cropped pixels show up in
	 * comparisons. For example, pixel (300, 200) is red 44, green 200, blue (100 + 100) % 256 =
	 * 200.
	 */
	private static Bitmap picture(int w, int h) {
		int[] colors = new int[w * h];
		for (int k = 0; k < colors.length; k++) {
			int x = k % w, y = k / w;
			colors[k] = Color.rgb(x % 256, y % 256, (x / 3 + y / 2) % 256);
		}
		return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
	}

	private static Bitmap shown(View v) {
		// Only for ImageViews that hold a BitmapDrawable; anything else throws a
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	/** The picture that the view draws last, on top of the others. */
	private static Bitmap top(View v) {
		// A canvas that only records the last drawBitmap call with source and target Rects; other
		// drawing calls are not recorded, and the result is null when none of these calls happens.
		Bitmap[] top = { null };
		v.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				top[0] = bitmap;
			}
		});
		return top[0];
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/**
	 * Compares blue, green and red (shifts 0, 8 and 16) with a tolerance of 8 each, and ignores
	 * alpha. For example, 0xFF102030 and 0xFF182830 differ by 8 in red and count as near.
	 */
	private static boolean near(int a, int b) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 8) {
				return false;
			}
		}
		return true;
	}

	/** Some pixels changed, and all of them within r of (x, y). */
	private static void changedOnlyNear(int[] before, Bitmap after, float x, float y, int r) {
		int w = after.getWidth();
		int[] now = pixels(after);
		int changed = 0;
		for (int k = 0; k < now.length; k++) {
			if (now[k] != before[k]) {
				changed++;
				float dx = k % w - x, dy = k / w - y;
				assertTrue("changed at " + k % w + "," + k / w, dx * dx + dy * dy <= r * r);
			}
		}
		assertTrue(changed > 0);
	}
}
