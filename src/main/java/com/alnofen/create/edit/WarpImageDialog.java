/*
 * Presents a title-less, transparent dialog with strength and radius seek bars and four warp mode
 * buttons, and keeps the chosen mode in mMode for getStoredMode. Choosing a mode sets it on the
 * EditImageView, tells the WarpModeChangedListener, recomputes the native strength for that mode
 * and dismisses the dialog. The radius bar feeds the view directly, while the strength bar maps
 * into a range that depends on the mode. The content view is inflated once and reused on every
 * later show, so setEditImageView and setWarpModeChangedListener have to be called before the
 * first show for the initial setup to reach them.
 */
package com.alnofen.create.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.ndk.ImageProcessing;

public class WarpImageDialog extends DialogFragment {
	/**
	 * Null until setWarpModeChangedListener is called; every notification checks for that.
	 */
	private WarpModeChangedListener mListener;

	public interface WarpModeChangedListener {
		void onWarpModeChanged(int mode);
	}

	private SeekBar mStrengthSeekBar, mRadiusSeekBar;
	private TextView mStrengthLevel, mRadiusLevel;
	private EditImageView mEditImageView;
	/**
	 * Starts as drag and survives dismissals, so reopening the dialog and clicking the warp tab
	 * both see the last choice.
	 */
	private int mMode = EditImageView.WARP_DRAG;
	private View mMainView = null;

	public void setWarpModeChangedListener(WarpModeChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void setEditImageView(EditImageView editImageView) {
		mEditImageView = editImageView;
	}

	public int getStoredMode() {
		return mMode;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mMainView != null) {
			ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
			if (parentViewGroup != null) {
				// The cached view is detached from its old container here, because a view that
				// still has a parent cannot be added to the next dialog's window.
				parentViewGroup.removeAllViews();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Widgets and listeners are built only on the first call; later shows return the same view
		// with its seek bar positions intact.
		if (mMainView == null) {
			mMainView = inflater
					.inflate(R.layout.dialog_warp_image, container, false);
			mStrengthLevel = (TextView) mMainView
					.findViewById(R.id.strength_level_textView);
			mStrengthSeekBar = (SeekBar) mMainView
					.findViewById(R.id.strength_level_seekbar);
			mStrengthSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mStrengthLevel.setText(String.valueOf(progress));
							// Recomputed for the current mMode, since the same progress maps to a
							// different strength in each mode.
							initStrengths();
						}
					});

			mRadiusLevel = (TextView) mMainView
					.findViewById(R.id.radius_level_textView);
			mRadiusSeekBar = (SeekBar) mMainView
					.findViewById(R.id.radius_level_seekbar);
			mRadiusSeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mRadiusLevel.setText(String.valueOf(progress));

							if (mEditImageView != null) {
								// The radius is passed on as the raw progress value, with no
								// scaling.
								mEditImageView.setRadius(progress);
							}

						}
					});

			RadioButton drag = (RadioButton) mMainView.findViewById(R.id.drag);
			drag.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mMode is set before initStrengths because that method picks its range by
					// mMode; the pinch, push and repair buttons follow the same order.
					mMode = EditImageView.WARP_DRAG;
					if (mEditImageView != null) {
						mEditImageView.setMode(mMode);
					}
					if (mListener != null) {
						mListener.onWarpModeChanged(mMode);
					}
					initStrengths();
					dismiss();
				}
			});

			RadioButton pinch = (RadioButton) mMainView.findViewById(R.id.pinch);
			pinch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMode = EditImageView.WARP_PINCH;
					if (mEditImageView != null) {
						mEditImageView.setMode(mMode);
					}
					if (mListener != null) {
						mListener.onWarpModeChanged(mMode);
					}
					initStrengths();
					dismiss();
				}
			});

			RadioButton push = (RadioButton) mMainView.findViewById(R.id.push);
			push.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMode = EditImageView.WARP_PUSH;
					if (mEditImageView != null) {
						mEditImageView.setMode(mMode);
					}
					if (mListener != null) {
						mListener.onWarpModeChanged(mMode);
					}
					initStrengths();
					dismiss();
				}
			});

			RadioButton repair = (RadioButton) mMainView
					.findViewById(R.id.repair);
			repair.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMode = EditImageView.WARP_ERASE;
					if (mEditImageView != null) {
						mEditImageView.setMode(mMode);
					}
					if (mListener != null) {
						mListener.onWarpModeChanged(mMode);
					}
					initStrengths();
					dismiss();
				}
			});

			/*
			 * Init ImageProcessing, set Warp Drag
			 */
			mMode = EditImageView.WARP_DRAG;
			if (mEditImageView != null) {
				mEditImageView.setMode(mMode);
				// Pushes the starting radius as well, so the view matches the bar before the user
				// moves it.
				mEditImageView.setRadius(mRadiusSeekBar.getProgress());
			}
			if (mListener != null) {
				mListener.onWarpModeChanged(mMode);
			}
			initStrengths();
		}
		return mMainView;
	}

	private void initStrengths() {
		float max, min, strength;
		// Each case maps the fraction progress / max linearly into its own range; the float casts
		// matter, because integer division would give 0 for every position below max.
		switch (mMode) {

		// DRAG
		case EditImageView.WARP_DRAG:
			min = 0.0f;
			max = 1.5f;
			// Drag spans 0 to 1.5, so progress 50 of 100 gives 0.75.
			strength = (max - min)
					* ((float) mStrengthSeekBar.getProgress() / (float) mStrengthSeekBar
							.getMax()) + min;

			ImageProcessing.setStrength(strength);

			break;

		case EditImageView.WARP_PINCH:
			min = 0.75f;
			max = 1f;
			strength = (max - min)
					* ((float) mStrengthSeekBar.getProgress() / (float) mStrengthSeekBar
							.getMax());
			// Pinch is inverted: progress 0 gives 1 and full progress gives 0.75, so 50 of 100
			// gives 1 - 0.125 = 0.875.
			strength = max - strength;

			ImageProcessing.setStrength(strength);

			break;

		case EditImageView.WARP_PUSH:
			min = 1.0f;
			max = 1.25f;
			// Push spans 1.0 to 1.25, so progress 40 of 100 gives 1.1.
			strength = (max - min)
					* ((float) mStrengthSeekBar.getProgress() / (float) mStrengthSeekBar
							.getMax()) + min;

			ImageProcessing.setStrength(strength);

			break;

		case EditImageView.WARP_ERASE:
			min = 0.0f;
			max = 4.0f;
			// Erase spans 0 to 4, so progress 25 of 100 gives 1.
			strength = (max - min)
					* ((float) mStrengthSeekBar.getProgress() / (float) mStrengthSeekBar
							.getMax()) + min;

			ImageProcessing.setStrength(strength);

			break;

		default:
			// Any other mode, such as DRAW, leaves the native strength as it was.
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
