/*
 * Dialog for global blur locks that drives a BlurLockController. A seek bar sets the blur level,
 * two checkboxes choose between touch and voice unlocking, a second seek bar sets the max volume,
 * and a pin button closes the dialog in pin placement mode. The view is inflated once and cached
 * in mMainView, and onDestroyView detaches it so it can be reused. setLockController must be
 * called before the view is created, because onCreateView and onStart read the controller.
 * mSimplified is set only at its declaration, so the mode choice and volume controls are hidden
 * and touch mode with pin placement is forced.
 */
package com.alnofen.create.lock;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;

public class GlobalBlurLockDialog extends DialogFragment {

	private SeekBar mBlurLevelSB, mVolumeLevelSB;
	private TextView mBlurLevelTV, mVolumeLevelTV;
	private BlurLockController mLockController;
	private View mMainView = null;
	private ImageButton mPin;
	private CheckBox mByTouch, mByVoice;
	private LinearLayout mStep1Layout;
	private boolean mSimplified = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setLockController(BlurLockController lockController) {
		mLockController = lockController;
	}

	/**
	 * Detaches the cached view from its old parent so that onCreateView can return the same view
	 * and it can be attached again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMainView != null) {
			ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	/**
	 * Blur level is progress + 1, so progress 0 is level 1 and level 5 shows as progress 4.
	 */
	private int blurLevel2SeekBarProgress(int level) {
		return level - 1;
	}

	private int seekBarProgress2BlurLevel(int progress) {
		return progress + 1;
	}

	/**
	 * Volume is progress + 2000. With a max of 40000 the bar spans 2000 to 42000; for example,
	 * progress 500 is 2500.
	 */
	private int volume2SeekBarProgress(int value) {
		return value - 2000;
	}

	private int seekBarProgress2Volume(int progress) {
		return progress + 2000;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.dialog_lock_blur_global,
					container, false);

			mBlurLevelSB = (SeekBar) mMainView
					.findViewById(R.id.blurlevel_seekbar);
			mBlurLevelTV = (TextView) mMainView
					.findViewById(R.id.blurlevel_textView);
			mStep1Layout = (LinearLayout) mMainView
					.findViewById(R.id.step1_layout);
			mByTouch = (CheckBox) mMainView.findViewById(R.id.byTouch_checkBox);
			mByVoice = (CheckBox) mMainView.findViewById(R.id.byVoice_checkBox);

			// The click handlers make the two checkboxes act like radio buttons. The change
			// listeners act only when a box becomes checked.
			mByTouch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mByTouch.setChecked(true);
					mByVoice.setChecked(false);
				}
			});
			// These listeners use mPin and mVolumeLevelSB, which are assigned further down, so no
			// check change may happen before those lookups.
			mByTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						mPin.setEnabled(true);
						// Touch mode turns pin placement on and disables the volume bar. Voice
						// mode below does the reverse.
						mLockController.setIsPlacePin(true);
						mVolumeLevelSB.setEnabled(false);
						mLockController.setType("global.blur.touch");
					}
				}
			});
			mByVoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mByVoice.setChecked(true);
					mByTouch.setChecked(false);
				}
			});
			mByVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view,
						boolean isChecked) {
					if (isChecked) {
						mPin.setEnabled(false);
						mLockController.setIsPlacePin(false);
						mVolumeLevelSB.setEnabled(true);
						mLockController.setType("global.blur.voice");
					}
				}
			});

			mPin = (ImageButton) mMainView.findViewById(R.id.pin_btn);
			mVolumeLevelSB = (SeekBar) mMainView
					.findViewById(R.id.volumn_seekbar);
			mVolumeLevelTV = (TextView) mMainView
					.findViewById(R.id.volumn_textView);

			mBlurLevelSB.setProgress(blurLevel2SeekBarProgress(mLockController
					.getBlurLevel()));
			mBlurLevelSB
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							seekBar.setProgress(progress);
							// Each change reblurs the picture through setBlurLevel, and the label
							// shows the level read back from the controller.
							mLockController
									.setBlurLevel(seekBarProgress2BlurLevel(progress));
							mBlurLevelTV.setText(String.valueOf(mLockController
									.getBlurLevel()));
						}
					});
			mBlurLevelTV
					.setText(String.valueOf(mLockController.getBlurLevel()));

			mPin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// If touch is not already checked, this switches the controller to
					// global.blur.touch with pin mode before the dialog closes.
					mByTouch.setChecked(true);
					dismiss();
				}
			});

			mVolumeLevelSB.setProgress(volume2SeekBarProgress(mLockController
					.getMaxVolume()));
			mVolumeLevelSB.setMax(40000);
			// Touching the volume bar selects voice mode. Returning false lets the seek bar still
			// handle the drag.
			mVolumeLevelSB.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mByVoice.setChecked(true);
					return false;
				}
			});
			mVolumeLevelSB
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							seekBar.setProgress(progress);
							mLockController
									.setMaxVolume(seekBarProgress2Volume(progress));
							mVolumeLevelTV.setText(String.valueOf(mLockController
									.getMaxVolume()));
						}
					});
			mVolumeLevelTV.setText(String.valueOf(mLockController
					.getMaxVolume()));
			
			// Applies the same settings as checking touch mode, but directly, since the hidden
			// checkboxes are never clicked. It also hides the voice guide text.
			if (mSimplified) {
				mByTouch.setVisibility(View.GONE);
				mByVoice.setVisibility(View.GONE);
				mPin.setEnabled(true);
				mLockController.setIsPlacePin(true);
				mVolumeLevelSB.setEnabled(false);
				mLockController.setType("global.blur.touch");
				mVolumeLevelSB.setVisibility(View.GONE);
				mVolumeLevelTV.setVisibility(View.GONE);
				TextView guideVoiceView = (TextView) mMainView
						.findViewById(R.id.guide_voice_text);
				guideVoiceView.setVisibility(View.GONE);
			}
		}
		return mMainView;
	}

	/**
	 * Removes the title bar and makes the window background transparent so that only the inflated
	 * layout shows.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		return dialog;
	}

	/**
	 * Reapplies the stored mode: performClick runs the click handler, which checks the matching
	 * box and, if it was unchecked, triggers its change listener. The level bar is then synced,
	 * and setBlurLevel with the same level rebuilds the blurred picture and notifies the
	 * controller's listener.
	 */
	@Override
	public void onStart() {
		super.onStart();
		String type = mLockController.getType();
		if (type.equals("global.blur.touch")) {
			mByTouch.performClick();
		} else if (type.equals("global.blur.voice")) {
			mByVoice.performClick();
		}

		mBlurLevelSB.setProgress(blurLevel2SeekBarProgress(mLockController
				.getBlurLevel()));
		mLockController.setBlurLevel(mLockController.getBlurLevel());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
