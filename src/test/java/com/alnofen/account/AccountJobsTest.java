/*
 * Tests account tasks against the in-process server: sign-up checks, refused log-ins, password
 * reset, activation, key refresh with the daily bonus, log-out, profile edits and photo upload.
 * Each test drives the screens through AppTest's launch, type, click and waitUntil, then checks
 * the stored Account and often the server's own record through a fresh log-in. Other users are
 * made outside the app by writing protocol requests straight to the server socket, as a second
 * device would. Mailed codes are read back with sServer.getMailedCode.
 */
package com.alnofen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnofen.AppTest;
import com.alnofen.android.R;
import com.alnofen.app.SplashActivity;
import com.alnofen.main.MainActivity;
import com.alnofen.model.message.ResourceRepository;
import com.alnofen.profile.ProfileSettingsActivity;
import com.alnofen.profile.SelectPhotoActivity;
import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Request;
import com.alnofen.protocol.Response;
import com.alnofen.protocol.request.EmailActivationCodeRequest;
import com.alnofen.protocol.request.LoginRequest;
import com.alnofen.protocol.request.SetActiveRequest;
import com.alnofen.protocol.request.SignUpRequest;
import com.alnofen.protocol.response.LoginResponse;
import com.alnofen.protocol.response.SignUpResponse;
import com.alnofen.settings.SettingsActivity;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.utility.Base64Encoder;
import com.alnofen.utility.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class AccountJobsTest extends AppTest {
	/**
	 * One password for every user made here, in the app or through newUser, so serverLogin can
	 * check any of them.
	 */
	private static final String PW = "secret1";

	@Test
	public void signUpRefusesInvalidFieldsThenSignsIn() throws Exception {
		assertTrue(launch(SplashActivity.class) instanceof LoginActivity);
		click(R.id.login_mode_signup);
		// Only the name is wrong here, so only its field error is expected. Each later try breaks
		// one other field and is checked by that field's error text.
		type(R.id.login_name, "");
		type(R.id.login_email, "bea@example.com");
		type(R.id.login_password, PW);
		type(R.id.login_repassword, PW);
		click(R.id.login_submit);
		assertEquals(str(R.string.keeptyping), error(R.id.login_name));

		type(R.id.login_name, "Bea");
		type(R.id.login_repassword, "other1");
		click(R.id.login_submit);
		assertEquals(str(R.string.password_notmatch), error(R.id.login_repassword));

		type(R.id.login_repassword, PW);
		type(R.id.login_email, "bea-at-example");
		click(R.id.login_submit);
		assertEquals(str(R.string.email_error_invalid), error(R.id.login_email));
		assertTrue(front() instanceof LoginActivity);

		// the refused tries sent nothing: the address is still free
		type(R.id.login_email, "bea@example.com");
		click(R.id.login_submit);
		toMain();
		Account account = Utility.getAccount(front());
		assertEquals("Bea", account.getUserName());
		// Confirms that the account exists on the server with the typed name, not only in the
		// local store.
		assertEquals("Bea", serverLogin("bea@example.com", PW).getName());
	}

	@Test
	public void loginScreenRefusesTakenEmailAndWrongPassword() throws Exception {
		// Fay exists only on the server, made through the socket and left inactive.
		newUser("Fay", "fay@example.com", false);
		launch(SplashActivity.class);
		click(R.id.login_mode_signup);
		type(R.id.login_name, "Faye");
		type(R.id.login_email, "fay@example.com");
		type(R.id.login_password, PW);
		type(R.id.login_repassword, PW);
		click(R.id.login_submit);
		// The taken address is refused by the server, so it shows up as a toast, unlike the form
		// errors, and the test has to wait for the reply.
		assertTrue(waitUntil(() -> str(R.string.error_email_has_registered).equals(toast()), 5000));

		// Log-in mode keeps the email already typed, so only the password is changed.
		click(R.id.login_mode_login);
		type(R.id.login_password, "wrong1");
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> "Invalid credentials".equals(toast()), 5000));
		assertTrue(front() instanceof LoginActivity);
		// The failed log-in leaves the local account anonymous, while the server still accepts the
		// real password.
		assertTrue(Utility.getAccount(front()).isAnonymousUser());
		assertEquals("Fay", serverLogin("fay@example.com", PW).getName());
	}

	@Test
	public void knownUserLogsIn() throws Exception {
		// Made and activated on the server first; the 100 credits and daily bonus of 2 checked
		// below come from that activation.
		newUser("Cal", "cal@example.com", true);
		logInInApp("cal@example.com", PW);
		toMain();
		Account account = Utility.getAccount(front());
		assertEquals("Cal", account.getUserName());
		assertEquals(100, account.getCredits());
		assertEquals(2, account.getDailyBonus());
		assertTrue(account.isActive());
	}

	@Test
	public void mailedCodeResetsPasswordAndWrongCodeIsRefused() throws Exception {
		newUser("Gil", "gil@example.com", false);
		launch(SplashActivity.class);
		// Forgot mode sends a code for the email, and the code field appears once the server has
		// answered.
		click(R.id.login_mode_forgot);
		type(R.id.login_email, "gil@example.com");
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> view(R.id.login_code).isShown(), 5000));

		// A wrong code is refused with a toast and the code field stays shown, so the user can try
		// again.
		type(R.id.login_code, "000000");
		type(R.id.login_password, "newpass");
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> "Verification code mismatches or expires".equals(toast()), 5000));
		assertTrue(view(R.id.login_code).isShown());

		// The code the server recorded as mailed. Once it is accepted the code field hides, and
		// the new password is typed again and sent as a normal log-in.
		type(R.id.login_code, sServer.getMailedCode("gil@example.com"));
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> !view(R.id.login_code).isShown(), 5000));
		type(R.id.login_password, "newpass");
		click(R.id.login_submit);
		toMain();
		assertEquals("Gil", Utility.getAccount(front()).getUserName());
	}

	@Test
	public void emailedCodeActivatesTheAccount() throws Exception {
		signUpInApp("Hal", "hal@example.com");
		openProfileSettings();
		// A new, inactive account starts with 0 credits.
		assertEquals("0", this.<TextView>view(R.id.user_credits).getText().toString());
		// The daily-bonus field opens the activation dialog.
		click(R.id.user_daily_bouns);

		// An empty code is refused on the spot with a toast, so no wait is needed.
		click(dialogView(R.id.active_btn));
		assertEquals(str(R.string.dialog_activation_empty), toast());
		// Sending the code shows a toast ending with the address.
		click(dialogView(R.id.send_code_btn));
		assertTrue(waitUntil(() -> toast().endsWith("hal@example.com"), 5000));

		this.<EditText>dialogView(R.id.enter_activation_code).setText("000000");
		click(dialogView(R.id.active_btn));
		assertTrue(waitUntil(() -> "Activation Code is invalid".equals(toast()), 5000));
		Account account = Utility.getAccount(front());
		// This Account object is kept and polled below, since waitUntil reads its isActive flag
		// again on each round.
		assertFalse(account.isActive());

		this.<EditText>dialogView(R.id.enter_activation_code).setText(sServer.getMailedCode("hal@example.com"));
		click(dialogView(R.id.active_btn));
		// On success the dialog closes and the profile shows the granted 100 credits and a daily
		// bonus of 2.
		assertTrue(waitUntil(account::isActive, 5000));
		assertEquals("Account activated! Credits: 100, daily bonus: 2 credits.", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("100", this.<TextView>view(R.id.user_credits).getText().toString());
		assertEquals("2", this.<TextView>view(R.id.user_daily_bouns).getText().toString());
	}

	@Test
	public void startRefreshesKeyAndAddsBonusOncePerDay() throws Exception {
		newUser("Ida", "ida@example.com", true);
		logInInApp("ida@example.com", PW);
		toMain();
		Account account = Utility.getAccount(front());
		// The key is noted to see whether the next start replaces it.
		String key = account.getSecretKey();
		// last started two days ago
		account.setLastRefreshSecretTime(System.currentTimeMillis() - 2 * SplashActivity.ONE_DAY);
		account.setLastDailyUpdateTime(System.currentTimeMillis() - 2 * SplashActivity.ONE_DAY);

		// Both times are two days old, so this start refreshes the key and adds one bonus: 100 + 2
		// = 102.
		restart();
		assertNotEquals(key, account.getSecretKey());
		// the daily update is signed with the new key
		assertEquals("Daily bonus: you got 2 credits!", toast());
		assertEquals(102, account.getCredits());

		// Second start right after the first: both times are now fresh, so the key stays, no toast
		// appears and credits stay at 102.
		key = account.getSecretKey();
		restart();
		assertEquals(key, account.getSecretKey());
		// null here means no toast since restart(), which reset the toast record first.
		assertNull(toast());
		assertEquals(102, account.getCredits());
	}

	@Test
	public void logOutOpensLoginAndNextUserGetsOwnData() throws Exception {
		signUpInApp("Jo", "jo@example.com");
		// Kim is made on the server while Jo is signed in; her id names the database file checked
		// after she logs in.
		String kim = newUser("Kim", "kim@example.com", false);
		click(R.id.profile_tab);
		assertTrue(waitUntil(() -> "Jo".contentEquals(this.<TextView>view(R.id.titleText).getText()), 5000));
		click(R.id.settings_btn);
		assertTrue(front() instanceof SettingsActivity);
		// Log-out asks for confirmation in a dialog before LoginActivity opens.
		click(R.id.account_control_layout);
		click(dialogView(R.id.ok_btn));
		assertTrue(front() instanceof LoginActivity);
		assertTrue(Utility.getAccount(front()).isAnonymousUser());

		type(R.id.login_email, "kim@example.com");
		type(R.id.login_password, PW);
		click(R.id.login_submit);
		assertTrue(waitUntil(() -> front() instanceof MainActivity, 10000));
		// Each user gets a database of their own, named db- plus the user id, so Kim does not open
		// Jo's data.
		assertTrue(Utility.getDataManager(front()).getDataCache().getDaoSession().getDatabase().getPath()
				.endsWith("db-" + kim));
		click(R.id.profile_tab);
		assertTrue(waitUntil(() -> "Kim".contentEquals(this.<TextView>view(R.id.titleText).getText()), 5000));
	}

	@Test
	public void editedNameAndGenderReachServerAndProfile() throws Exception {
		signUpInApp("Lea", "lea@example.com");
		openProfileSettings();
		EditText name = view(R.id.name_editor);

		// A trailing hyphen is refused with an error while typing. The touch outside then ends the
		// edit, and the saved name comes back.
		editName(name, "Lea-");
		assertEquals(str(R.string.name_error4), name.getError());
		touchOutside();
		assertEquals("Lea", name.getText().toString());

		// A valid name is saved when focus leaves through the outside touch, and the server's
		// success shows as a toast.
		editName(name, "Leah B");
		touchOutside();
		assertTrue(waitUntil(() -> "Update Done!".equals(toast()), 5000));

		click(R.id.user_gender);
		this.<RadioGroup>dialogView(R.id.radioOptions).check(R.id.female);
		click(dialogView(R.id.ok_btn));
		assertTrue(waitUntil(() -> "Update successfully!".equals(toast()), 5000));
		assertEquals("female", this.<TextView>view(R.id.user_gender).getText().toString());

		click(R.id.back_btn);
		assertTrue(front() instanceof MainActivity);
		click(R.id.profile_tab);
		assertTrue(waitUntil(() -> "Leah B".contentEquals(this.<TextView>view(R.id.titleText).getText()), 5000));
		LoginResponse server = serverLogin("lea@example.com", PW);
		assertEquals("Leah B", server.getName());
		// Choosing female reads back from the server as 0.
		assertEquals(0, server.getGender());
	}

	@Test
	public void pickedPhotoIsCroppedUploadedAndShown() throws Exception {
		pickPhoto("Max", "max@example.com");
		click(R.id.ok_btn);
		assertTrue(waitUntil(() -> front() instanceof ProfileSettingsActivity, 10000));
		assertEquals("Upload Done!", toast());
		String resources = Utility.getAccount(front()).getUserResources();
		// The thumbnail's download URL is found by name in the account's resources string and
		// fetched, to show that the server holds the uploaded bytes.
		String thumbnail = ResourceRepository.parseFrom(resources).getDownloadURLByName("profile.thumbnail");
		try (InputStream in = new URL(thumbnail).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		click(R.id.back_btn);
		click(R.id.profile_tab);
		assertTrue(waitUntil(() -> this.<ImageView>view(R.id.profile_image).getDrawable() instanceof BitmapDrawable, 5000));
		// The 800x600 picked picture comes back as a profile bitmap 128 pixels wide.
		assertEquals(128, ((BitmapDrawable) this.<ImageView>view(R.id.profile_image).getDrawable()).getBitmap().getWidth());
		// The server's log-in returns the same resources string that the app stored.
		assertEquals(resources, serverLogin("max@example.com", PW).getResources());
	}

	@Test
	public void refusedUploadClosesItsProgress() throws Exception {
		pickPhoto("Ned", "ned@example.com");
		serverLogin("ned@example.com", PW); // another device's log-in: this one's key is stale
		click(R.id.ok_btn);
		// The refused upload must close its progress dialog and leave the user on the photo
		// screen.
		assertTrue(waitUntil(() -> "Authentication failed".equals(toast()), 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(front() instanceof SelectPhotoActivity);
	}

	// the system makes the photo screen again while the camera is open: the picture still arrives; a picked entry
	// that the media store doesn't have is refused with a message
	@Test
	public void cameraPhotoArrivesAfterARecreationAndAnUnknownPickIsRefused() throws Exception {
		signUpInApp("Cam", "cam@example.com");
		openProfileSettings();
		click(R.id.profile_image);
		click(R.id.capture_pic_btn);
		// The camera request is taken from Robolectric rather than run; the test writes an 800x600
		// PNG at the EXTRA_OUTPUT path the app chose.
		IntentForResult asked = shadowOf(front()).getNextStartedActivityForResult();
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		recreate();
		// The result is matched to the app's request by that intent. The OK button showing proves
		// that the recreated screen found the picture.
		shadowOf(front()).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, view(R.id.ok_btn).getVisibility());

		click(R.id.select_pic_btn);
		// The pick names entry 404, which was never inserted, so it must end in the pic_null
		// toast.
		shadowOf(front()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "404")));
		assertEquals(str(R.string.pic_null), toast());
	}

	// app paths

	private void signUpInApp(String name, String email) {
		// Fresh launch, sign-up with PW, and on past the showcase to MainActivity.
		launch(SplashActivity.class);
		click(R.id.login_mode_signup);
		type(R.id.login_name, name);
		type(R.id.login_email, email);
		type(R.id.login_password, PW);
		type(R.id.login_repassword, PW);
		click(R.id.login_submit);
		toMain();
	}

	// SelectPhotoActivity, reached from the own profile, with a picture picked from the gallery
	private void pickPhoto(String name, String email) throws Exception {
		signUpInApp(name, email);
		openProfileSettings();
		click(R.id.profile_image);
		assertTrue(front() instanceof SelectPhotoActivity);
		click(R.id.select_pic_btn);

		// a PNG in Robolectric's media store, which gives its file path; the gallery answers the pick with its Uri
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Insert returns a new Uri, and its DATA column gives the file path where a real PNG is
		// then written for the app to decode.
		Uri picked = front().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor c = front().getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			// Parent folders may be missing in the test file system, so they are made before
			// ImageIO writes.
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
		}
		// The pick intent is the same kind the app started, so the result reaches the app's
		// request.
		shadowOf(front()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(View.VISIBLE, view(R.id.ok_btn).getVisibility());
	}

	private void logInInApp(String email, String password) {
		// Log-in mode is the form's mode on launch, so no mode button is pressed.
		launch(SplashActivity.class);
		type(R.id.login_email, email);
		type(R.id.login_password, password);
		click(R.id.login_submit);
	}

	// on the first run the showcase opens over MainActivity; a tap closes it
	private void toMain() {
		// The latest toast goes into the failure message to show why the showcase never came.
		assertTrue("toast: " + toast(), waitUntil(() -> front() instanceof ShowCasesActivity, 10000));
		click(R.id.case_text);
		assertTrue(front() instanceof MainActivity);
	}

	private void openProfileSettings() {
		click(R.id.profile_tab);
		// Clicked only once its text reads VIEW OR EDIT PROFILE, so the tap reaches the
		// own-profile action.
		assertTrue(waitUntil(() -> "VIEW OR EDIT PROFILE".contentEquals(this.<TextView>view(R.id.option).getText()), 5000));
		click(R.id.option);
		assertTrue(waitUntil(() -> front() instanceof ProfileSettingsActivity, 5000));
	}

	// a new start of the app, as its launcher, back at MainActivity
	private void restart() {
		// The old MainActivity is kept to tell it from the new one. Toasts are cleared so later
		// checks see only what this start shows.
		Activity main = front();
		ShadowToast.reset();
		launch(SplashActivity.class);
		assertTrue(waitUntil(() -> front() instanceof MainActivity && front() != main, 10000));
	}

	/**
	 * Focus is forced first so the field is being edited; touchOutside then ends that edit.
	 */
	private static void editName(EditText name, String text) {
		name.setFocusableInTouchMode(true);
		name.requestFocus();
		name.setText(text);
	}

	/**
	 * Sends an ACTION_DOWN at x 1, one pixel above the window's bottom edge, through the
	 * activity's dispatchTouchEvent.
	 */
	private void touchOutside() {
		View decor = front().getWindow().getDecorView();
		front().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, decor.getHeight() - 1, 0));
		waitUntil(() -> true, 0);
	}

	/**
	 * Like AppTest.click, but for views outside the activity window, such as views in a dialog.
	 */
	private void click(View v) {
		assertTrue("not shown: " + v, v.isShown());
		v.performClick();
		waitUntil(() -> true, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T dialogView(int id) {
		return (T) ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * The field's error as a String, or null when none is set, so assertEquals compares text and
	 * not CharSequence types.
	 */
	private String error(int id) {
		CharSequence error = this.<EditText>view(id).getError();
		return error == null ? null : error.toString();
	}

	private String str(int id) {
		return front().getString(id);
	}

	// other users, through the server's request path as another device would

	private static String newUser(String name, String email, boolean activate) throws Exception {
		SignUpResponse r = (SignUpResponse) ask(new SignUpRequest().setName(name).setEmail(email).setPassword(PW).setGender(1));
		if (activate) {
			ask(signed(new EmailActivationCodeRequest(), r));
			ask(signed(new SetActiveRequest().setActivationCode(sServer.getMailedCode(email)), r));
		}
		return r.getUserId();
	}

	private static LoginResponse serverLogin(String email, String password) throws Exception {
		return (LoginResponse) ask(new LoginRequest().setEmail(email).setPassword(password));
	}

	private static AuthRequest signed(AuthRequest q, SignUpResponse user) {
		// Sets the user id and the current time, then signs the request with the user's secret key
		// through Base64Encoder.
		q.setUserId(user.getUserId()).setCurrentTimestamp().sign(user.getSecretKey(), new Base64Encoder());
		return q;
	}

	/**
	 * One connection per request: the request's string form and a newline are written, then one
	 * reply line is read and parsed. Any result state other than 1 fails the test, so callers get
	 * only successful replies.
	 */
	private static Response ask(Request q) throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), sServer.getPort())) {
			s.getOutputStream().write((q + "\n").getBytes(StandardCharsets.UTF_8));
			Response r = Response.parseFrom(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
			assertEquals(1, r.getResult().getResultState());
			return r;
		}
	}
}
