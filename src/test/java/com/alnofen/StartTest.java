/*
 * Drives a first-time sign-up from start to finish. The splash lands on the login screen, the
 * sign-up form is filled, and once the showcase is tapped away MainActivity is in front with the
 * stored account named as typed.
 */
package com.alnofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnofen.account.LoginActivity;
import com.alnofen.android.R;
import com.alnofen.app.SplashActivity;
import com.alnofen.main.MainActivity;
import com.alnofen.showcases.ShowCasesActivity;
import com.alnofen.utility.Utility;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void newUserSignsUpFromTheLoginScreenAndReachesMain() {
		// A fresh app with no account goes from the splash straight to LoginActivity.
		assertTrue(launch(SplashActivity.class) instanceof LoginActivity);

		// Sign-up mode shows the name and repeat-password fields; type() asserts that each field
		// is shown.
		click(R.id.login_mode_signup);
		type(R.id.login_name, "Ada");
		type(R.id.login_email, "ada@example.com");
		type(R.id.login_password, "secret1");
		type(R.id.login_repassword, "secret1");
		click(R.id.login_submit);

		// on the first run the showcase opens over MainActivity; a tap closes it
		assertTrue("toast: " + toast(), waitUntil(() -> front() instanceof ShowCasesActivity, 10000));
		click(R.id.case_text);
		assertTrue(front() instanceof MainActivity);
		assertEquals("Ada", Utility.getAccount(front()).getUserName());
	}
}
