/*
 * Dialog that lets the author of a CryptMessage set how many credits unlocking it requires. A
 * checkbox switches between a price chosen on the seek bar and -1, which is shown as the infinity
 * text with the bar disabled. Every progress change is written straight into the message.
 * setSecretMessage must be called before the view is created, because onCreateView and the
 * checkbox handler read mCryptMessage.
 */
package com.alnofen.unlock;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.utility.Utility;

public class UnlockCreditDialog extends DialogFragment {
	/**
	 * Inflated once and reused; onDestroyView detaches it so that the next onCreateView can return
	 * it again.
	 */
	private View mMainView = null;
	private Button mOK;
	private TextView mCreditTextView;
	private SeekBar mCreditSeekBar;
	public CryptMessage mCryptMessage;
	private CheckBox mCreditsCheckBox;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setSecretMessage(CryptMessage message) {
		mCryptMessage = message;
	}

	public boolean isAnonymousUser() {
		return mCryptMessage.getAuthorId().equals("");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMainView != null) {// release from parent group
			ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
			if (parentViewGroup != null) {
				// A view can have only one parent, so the cached view must leave its old container
				// before it is reused.
				parentViewGroup.removeAllViews();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.dialog_credits, container, false);
			mCreditSeekBar = (SeekBar) mMainView.findViewById(R.id.credits_seekbar);
			mCreditTextView = (TextView) mMainView.findViewById(R.id.credits_textView);
			mCreditsCheckBox = (CheckBox) mMainView.findViewById(R.id.credits_checkBox);

			mCreditSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					seekBar.setProgress(progress);
					// Stores every progress change, including the programmatic setProgress calls
					// below, into the message.
					mCryptMessage.setRequiredCredits(progress);
					mCreditTextView.setText(String.valueOf(progress));
				}
			});
			mCreditSeekBar.setEnabled(false);
			mCreditTextView.setText(String.valueOf(mCryptMessage.getRequiredCredits()));

			mCreditsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Anonymous users cannot charge credits, so the box is forced back off.
					if (isAnonymousUser() == true) {
						Utility.showToastText(getActivity(), R.string.error_credits_anonymous_get_paid);
						mCreditsCheckBox.setChecked(false);
						return;
					}
					if (isChecked) {
						if (mCryptMessage.getRequiredCredits() == -1) mCryptMessage.setRequiredCredits(5); // a price already set stays
						mCreditSeekBar.setProgress(mCryptMessage.getRequiredCredits());
						mCreditTextView.setText(String.valueOf(mCryptMessage.getRequiredCredits()));
						mCreditSeekBar.setEnabled(true);
					} else {
						// setProgress(10) fires the progress listener, which stores 10, so -1 has
						// to be set after it.
						mCreditSeekBar.setProgress(10);
						mCreditTextView.setText(R.string.infinity);
						mCreditSeekBar.setEnabled(false);
						mCryptMessage.setRequiredCredits(-1);
					}
				}
			});

			mOK = (Button) mMainView.findViewById(R.id.ok_btn);
			mOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// The listeners are already registered, so the setChecked and setProgress calls here
			// run through them; -1 is set again after setProgress(10) for the same reason as in
			// the unchecked branch.
			if (mCryptMessage.getRequiredCredits() == -1) {
				mCreditSeekBar.setEnabled(false);
				mCreditsCheckBox.setChecked(false);
				mCreditSeekBar.setProgress(10);
				mCreditTextView.setText(R.string.infinity);
				mCryptMessage.setRequiredCredits(-1);
			} else {
				mCreditSeekBar.setEnabled(true);
				mCreditsCheckBox.setChecked(true);
				mCreditSeekBar.setProgress(mCryptMessage.getRequiredCredits());
				mCreditTextView.setText(String.valueOf(mCryptMessage.getRequiredCredits()));
			}
		}
		return mMainView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the title bar and makes the window background transparent so that only the
		// inflated layout shows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
