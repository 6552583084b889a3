/*
 * A dialog fragment that edits the local blur settings held by a shared BlurLockController: blur
 * level, brush size, unlock mode (touch or voice) and maximum volume. When the view is first
 * built, each control reads its starting value from the controller, and every later change is
 * written straight back through the progress-offset helpers. setLockController must be called
 * before the view is created or started, because onCreateView and onStart both use the controller
 * without a null check. The inflated view is cached and reused each time the dialog is shown. With
 * the simplified flag set, the mode and volume controls are hidden and touch mode with pin
 * placement is forced.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;

public class LocalBlurLockDialog extends DialogFragment {
	/**
	 * The view is cached across shows. When it is non-null, the widgets have already been looked
	 * up and their listeners attached, so onCreateView skips all setup.
	 */
	private View mMainView = null;
	/**
	 * When true, onCreateView hides the mode checkboxes and volume controls and applies touch mode
	 * directly.
	 */
	private boolean mSimplified = true;
	
	private BlurLockController mLockController;
	
	private SeekBar mBlurLevelSB;
	private TextView mBlurLevelTV;
	private SeekBar mBrushSizeSB;
	private TextView mBrushSizeTV;
	private Button mDrawBlurBtn;
	private Button mDropBlurBtn;
	private CheckBox mByTouch;
	private CheckBox mByVoice;
	private ImageButton mPin;
	private SeekBar mVolumeLevelSB;
	private TextView mVolumeLevelTV;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	public void setLockController(BlurLockController lockController) {
		this.mLockController = lockController;
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container. A view that still has a parent cannot
        // be added to a new one, so the next show would fail without this.
        if (mMainView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
	
	/**
	 * Seek bar progress starts at 0, while levels start at 1. For example, level 20 maps to
	 * progress 19, and progress 19 maps back to 20.
	 */
	private int blurLevel2SeekBarProgress(int level) {
		return level - 1;
	}
	
	private int seekBarProgress2BlurLevel(int progress) {
		return progress + 1;
	}
	
	private int brushSize2SeekBarProgress(int size) {
		return size - 1;
	}
	
	private int seekBarProgress2BrushSize(int progress) {
		return progress + 1;
	}
	
	/**
	 * Volume 2000 maps to progress 0. With the bar's max of 40000, the bar covers volumes 2000 to
	 * 42000.
	 */
	private int volume2SeekBarProgress(int value) {
		return value - 2000;
	}
	
	private int seekBarProgress2Volume(int progress) {
		return progress + 2000;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.dialog_lock_blur_local, container, false);
            
            mBlurLevelSB = (SeekBar) mMainView.findViewById(R.id.blurlevel_seekbar);
            mBlurLevelTV = (TextView) mMainView.findViewById(R.id.blurlevel_textView);
            mBrushSizeSB = (SeekBar) mMainView.findViewById(R.id.brush_size_seekBar);
            mBrushSizeTV = (TextView) mMainView.findViewById(R.id.brush_size_textView);
            mDrawBlurBtn = (Button) mMainView.findViewById(R.id.draw_blur_btn);
            mDropBlurBtn = (Button) mMainView.findViewById(R.id.drop_blur_btn);
            mDropBlurBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
            mByTouch = (CheckBox) mMainView.findViewById(R.id.byTouch_checkBox);
            // A click has already toggled the box, so re-checking it keeps touch selected even
            // when the user taps it while it is already checked. Unchecking voice makes the two
            // boxes behave like radio buttons.
            mByTouch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mByTouch.setChecked(true);
					mByVoice.setChecked(false);
				}
			});
            // Acts only when the box becomes checked. It uses mPin and mVolumeLevelSB, which are
            // looked up further below, so it must not fire before those lookups run.
            mByTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mPin.setEnabled(true);
						mLockController.setIsPlacePin(true);
						mVolumeLevelSB.setEnabled(false);
						mLockController.setType("local.blur.touch");
					}
				}
			});
            mByVoice = (CheckBox) mMainView.findViewById(R.id.byVoice_checkBox);
            mByVoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mByVoice.setChecked(true);
					mByTouch.setChecked(false);
				}
			});
            mByVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mPin.setEnabled(false);
						mLockController.setIsPlacePin(false);
						mVolumeLevelSB.setEnabled(true);
						mLockController.setType("local.blur.voice");
					}
				}
			});
            mPin = (ImageButton) mMainView.findViewById(R.id.pin_btn);
            mVolumeLevelSB = (SeekBar) mMainView.findViewById(R.id.volumn_seekbar);
            mVolumeLevelTV = (TextView) mMainView.findViewById(R.id.volumn_textView);
            
            // The starting progress is set before the listener is attached, so this initial value
            // does not call back into the controller.
            mBlurLevelSB.setProgress(blurLevel2SeekBarProgress(mLockController.getBlurLevel()));
            mBlurLevelSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					seekBar.setProgress(progress);
					// The label is read back from the controller rather than computed from
					// progress, so it shows the value the controller actually holds.
					mLockController.setBlurLevel(seekBarProgress2BlurLevel(progress));
					mBlurLevelTV.setText(String.valueOf(mLockController.getBlurLevel()));
				}
			});
            mBlurLevelTV.setText(String.valueOf(mLockController.getBlurLevel()));
            
            mBrushSizeSB.setProgress(brushSize2SeekBarProgress(mLockController.getBrushSize()));
            mBrushSizeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					seekBar.setProgress(progress);
					mLockController.setBrushSize(seekBarProgress2BrushSize(progress));
					mBrushSizeTV.setText(String.valueOf(mLockController.getBrushSize()));
				}
			});
            mBrushSizeTV.setText(String.valueOf(mLockController.getBrushSize()));
            
            // Closes the dialog with pin placement turned off. The drop button does the same but
            // clears the blur first.
            mDrawBlurBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLockController.setIsPlacePin(false);
					dismiss();
				}
			});
            mDropBlurBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLockController.clearBlur();
					mLockController.setIsPlacePin(false);
					dismiss();
				}
			});
            mPin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking the touch box fires its checked listener, which enables pin
					// placement and sets the touch type before the dialog closes.
					mByTouch.setChecked(true);
					dismiss();
				}
			});
            mVolumeLevelSB.setProgress(volume2SeekBarProgress(mLockController.getMaxVolume()));
            // Volume progress 0..40000 corresponds to volume 2000..42000 via
            // seekBarProgress2Volume.
            mVolumeLevelSB.setMax(40000);
            // Touching the volume bar switches the mode to voice. Returning false lets the SeekBar
            // still handle the drag.
            mVolumeLevelSB.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mByVoice.setChecked(true);
					return false;
				}
			});
            mVolumeLevelSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					seekBar.setProgress(progress);
					mLockController.setMaxVolume(seekBarProgress2Volume(progress));
					mVolumeLevelTV.setText(String.valueOf(mLockController.getMaxVolume()));
				}
			});
            mVolumeLevelTV.setText(String.valueOf(mLockController.getMaxVolume()));
            
            // The checkboxes are hidden in this branch, so the touch-mode checked listener's
            // effects are applied here by hand.
            if (mSimplified == true) {
            	mByTouch.setVisibility(View.GONE);
                mByVoice.setVisibility(View.GONE);
                mPin.setEnabled(true);
				mLockController.setIsPlacePin(true);
				mVolumeLevelSB.setEnabled(false);
				mLockController.setType("local.blur.touch");
				mVolumeLevelSB.setVisibility(View.GONE);
				mVolumeLevelTV.setVisibility(View.GONE);
				((TextView) mMainView.findViewById(R.id.guide_voice_text)).setVisibility(View.GONE);
            }
		}
		return mMainView;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title and makes the window background transparent, so only the inflated
        // layout is visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The controller's lock may have been swapped since the last show, so the mode is
		// re-applied here. performClick runs the click and checked listeners, which push the pin
		// flag and type back into the controller. getType must not return null, and any type other
		// than the two known ones leaves both boxes as they are.
		String type = mLockController.getType();
		if (type.equals("local.blur.touch")) {
			mByTouch.performClick();
		} else if (type.equals("local.blur.voice")) {
			mByVoice.performClick();
		}
		
		// Re-syncs the bar with the current lock's level and writes that same level back to the
		// controller.
		mBlurLevelSB.setProgress(blurLevel2SeekBarProgress(mLockController.getBlurLevel()));
		mLockController.setBlurLevel(mLockController.getBlurLevel());
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
