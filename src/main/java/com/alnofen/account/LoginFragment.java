/*
 * Runs four account forms on one screen, switching between them with setMode by showing or hiding
 * fields and relabelling the title and button. submit checks the fields the current mode needs,
 * then sends the matching request through the data manager. Each request gets a listener that
 * disables the button until the answer arrives. A successful forgot-password request moves the
 * form to reset mode, and a successful reset moves it back to login. A successful login or sign-up
 * goes through onLoggedIn, which reopens the user data and then refreshes the home screen or
 * restarts the main activity.
 */
package com.alnofen.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.home.HomeFragment;
import com.alnofen.main.MainActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.Utility;

import de.greenrobot.event.EventBus;

/**
 * Log in, sign up, and the forgot / reset password forms, one at a time. Embedded in
 * HomeFragment for an anonymous user, or hosted by LoginActivity.
 */
public class LoginFragment extends AlnofenFragment {
	/**
	 * These values index TITLES and ACTIONS, so the order of the two arrays must match these
	 * numbers.
	 */
	private static final int MODE_LOGIN = 0;
	private static final int MODE_SIGNUP = 1;
	private static final int MODE_FORGOT = 2;
	private static final int MODE_RESET = 3;

	private static final String[] TITLES = { "Log in", "Sign up", "Forgot password", "Reset password" };
	private static final String[] ACTIONS = { "Log in", "Sign up", "Send code", "Reset password" };

	/**
	 * submit reads this to decide which fields to check and which request to send.
	 */
	private int mMode;

	private TextView mTitle;
	private EditText mName;
	private EditText mEmail;
	private EditText mCode;
	private EditText mPassword;
	private EditText mRePassword;
	private RadioGroup mGender;
	private Button mSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and then kept, so a later call returns it with its
		// current mode and any typed text still in place.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_login, container, false);

			mTitle = (TextView) mMainView.findViewById(R.id.login_title);
			mName = (EditText) mMainView.findViewById(R.id.login_name);
			mEmail = (EditText) mMainView.findViewById(R.id.login_email);
			mCode = (EditText) mMainView.findViewById(R.id.login_code);
			mPassword = (EditText) mMainView.findViewById(R.id.login_password);
			mRePassword = (EditText) mMainView.findViewById(R.id.login_repassword);
			mGender = (RadioGroup) mMainView.findViewById(R.id.login_gender);
			mSubmit = (Button) mMainView.findViewById(R.id.login_submit);

			mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
			mMainView.findViewById(R.id.login_mode_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setMode(MODE_LOGIN);
				}
			});
			mMainView.findViewById(R.id.login_mode_signup).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setMode(MODE_SIGNUP);
				}
			});
			mMainView.findViewById(R.id.login_mode_forgot).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setMode(MODE_FORGOT);
				}
			});

			// No button opens reset mode; it is reached only after a forgot-password request
			// succeeds.
			setMode(MODE_LOGIN);
		}
		return mMainView;
	}

	/**
	 * Email is always shown. Login adds password; sign-up adds name, gender and the repeated
	 * password; forgot shows email alone; reset adds the code and labels the password field "New
	 * password".
	 */
	private void setMode(int mode) {
		mMode = mode;
		mTitle.setText(TITLES[mode]);
		mSubmit.setText(ACTIONS[mode]);
		mName.setVisibility(mode == MODE_SIGNUP ? View.VISIBLE : View.GONE);
		mGender.setVisibility(mode == MODE_SIGNUP ? View.VISIBLE : View.GONE);
		mCode.setVisibility(mode == MODE_RESET ? View.VISIBLE : View.GONE);
		mPassword.setVisibility(mode == MODE_FORGOT ? View.GONE : View.VISIBLE);
		mPassword.setHint(mode == MODE_RESET ? "New password" : "Password");
		mRePassword.setVisibility(mode == MODE_SIGNUP ? View.VISIBLE : View.GONE);
	}

	private void submit() {
		// The password is read in every mode, but in forgot mode its field is hidden and the value
		// is never sent.
		String email = mEmail.getText().toString();
		String password = mPassword.getText().toString();
		// & rather than &&: every refused field shows its message
		boolean valid = Utility.validateEmail(getActivity(), mEmail);
		if (mMode != MODE_FORGOT) {
			valid &= Utility.validatePassword(getActivity(), mPassword);
		}

		if (mMode == MODE_LOGIN) {
			if (valid) {
				getDataManager().login(email, password, listener(new Runnable() {
					@Override
					public void run() {
						onLoggedIn();
					}
				}));
			}
		} else if (mMode == MODE_SIGNUP) {
			valid &= Utility.validateUserName(getActivity(), mName);
			valid &= Utility.validateRePassword(getActivity(), mRePassword, password);
			// Any choice other than the female button, including no choice at all, is sent as
			// GENDER_MALE.
			int gender = mGender.getCheckedRadioButtonId() == R.id.female ? ProtocolConstants.GENDER_FEMALE : ProtocolConstants.GENDER_MALE;
			if (valid) {
				getDataManager().signup(mName.getText().toString(), email, password, gender, listener(new Runnable() {
					@Override
					public void run() {
						onLoggedIn();
					}
				}));
			}
		} else if (mMode == MODE_FORGOT) {
			if (valid) {
				getDataManager().forgotPassword(email, listener(new Runnable() {
					@Override
					public void run() {
						Utility.showToastText(getActivity(), "A code was sent to " + email);
						setMode(MODE_RESET);
					}
				}));
			}
		} else {
			String code = mCode.getText().toString();
			// The code is only checked for being empty. In reset mode the email and new password
			// have already been checked above.
			if (code.isEmpty()) {
				valid = false;
				mCode.setError(getString(R.string.empty));
			}
			if (valid) {
				getDataManager().resetPassword(email, password, code, listener(new Runnable() {
					@Override
					public void run() {
						Utility.showToastText(getActivity(), "Password reset, please log in.");
						setMode(MODE_LOGIN);
					}
				}));
			}
		}
	}

	// the jobs toast their own errors; the button waits for the answer
	private BaseListener<Void> listener(final Runnable onSuccess) {
		// Only a successful answer runs the action. The button is turned back on in onFinally, so
		// it also comes back after a failure.
		return new BaseListener<Void>() {
			@Override
			public void onPreExecute() {
				mSubmit.setEnabled(false);
			}

			@Override
			public void onSuccess(Void v) {
				onSuccess.run();
			}

			@Override
			public void onFinally() {
				mSubmit.setEnabled(true);
			}
		};
	}

	private void onLoggedIn() {
		// the per-user cache reopens for the new user
		getDataManager().close();
		EventBus.getDefault().post(new BusEvent(BusEvent.LOGIN_UPDATE));

		// When embedded in the home screen, the parent swaps its own children. Otherwise a fresh
		// MainActivity becomes the only task, and finishing this activity leaves no login screen
		// to go back to.
		if (getParentFragment() instanceof HomeFragment) {
			((HomeFragment) getParentFragment()).updateFragments();
		} else {
			Intent i = new Intent(getActivity(), MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			getActivity().finish();
		}
	}
}
