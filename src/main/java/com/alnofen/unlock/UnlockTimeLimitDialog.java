/*
 * A dialog fragment for editing the unlock time limit held in a shared UnLockConditions object,
 * using a seek bar, a checkbox that switches between a finite limit and no limit, and an
 * exceptions note that expands when touched. The caller must pass the conditions object to
 * setUnLockConditions before the view is created, because onCreateView reads it right away. The
 * view tree is built once and kept in mMainView, and onDestroyView detaches it so it can be shown
 * again. Each edit is written straight into the shared object; OK only dismisses the dialog.
 */
package com.alnofen.unlock;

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
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.model.message.UnLockConditions;

public class UnlockTimeLimitDialog extends DialogFragment {

	private SeekBar mUnlockTimeLimit_SB;
	private TextView mUnlockTimeLimit_TV;  
	private CheckBox mUnlockTimeLimit_CB;
	private TextView mExceptions;
	/**
	 * Edited in place; a value of -1 means no limit.
	 */
	public UnLockConditions mUnLockConditions;
	private Button mOK;
	/**
	 * Cached root view, so later onCreateView calls return the same widgets and the state they
	 * hold.
	 */
	private View mMainView = null;


	public UnlockTimeLimitDialog() { }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setUnLockConditions (UnLockConditions unlockConditions) {
		mUnLockConditions = unlockConditions;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the cached view from its old parent lets the next onCreateView attach it to a
		// new container; Android throws if a view that still has a parent is added again.
		if (mMainView != null) {
			ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
			if (parentViewGroup != null)
				parentViewGroup.removeAllViews();
		}
	}
	/**
	 * Progress is the limit minus 5, so a limit of 10 sits at progress 5.
	 */
	private int unlockTimeLimit2Progress(int unlocktimelimit){ return unlocktimelimit - 5;}

	private int progress2UnlockTimeLimit(int progress){ return progress + 5; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		if(mMainView == null){

			mMainView = inflater.inflate(R.layout.dialog_unlocktimelimit, container, false);  
			mUnlockTimeLimit_SB = (SeekBar)mMainView.findViewById(R.id.unlock_time_seekbar);
			mUnlockTimeLimit_TV = (TextView)mMainView.findViewById(R.id.unlock_time_textView);
			mUnlockTimeLimit_CB = (CheckBox)mMainView.findViewById(R.id.unlock_time_checkBox);
			mExceptions = (TextView)mMainView.findViewById(R.id.guide_unlock_time_limit_exceptions);

			mUnlockTimeLimit_SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){ 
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
					// The progress is mapped back to a limit, so progress 20 stores 25.
					mUnLockConditions.setUnlockTimeLimit(progress2UnlockTimeLimit(progress));
					mUnlockTimeLimit_TV.setText(String.valueOf(mUnLockConditions.getUnlockTimeLimit()));
				}
			});

			mUnlockTimeLimit_SB.setEnabled(false);
			mUnlockTimeLimit_TV.setText(String.valueOf(mUnLockConditions.getUnlockTimeLimit()));
			mUnlockTimeLimit_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// Turning the limit on with no limit set starts it at 10, which is
						// progress 5.
						if (mUnLockConditions.getUnlockTimeLimit() == -1) mUnLockConditions.setUnlockTimeLimit(10); // a limit already set stays
						mUnlockTimeLimit_SB.setProgress(unlockTimeLimit2Progress(mUnLockConditions.getUnlockTimeLimit()));
						mUnlockTimeLimit_TV.setText(String.valueOf(mUnLockConditions.getUnlockTimeLimit())); 
						mUnlockTimeLimit_SB.setEnabled(true);
					}
					else {
						// This setProgress fires onProgressChanged, which stores 30 and shows
						// "30". The two steps after it overwrite the text and the value, so they
						// must stay after this call.
						mUnlockTimeLimit_SB.setProgress(25); //Indicates infinity
						mUnlockTimeLimit_TV.setText(R.string.infinity);
						mUnlockTimeLimit_SB.setEnabled(false);
						mUnLockConditions.setUnlockTimeLimit(-1); //value = -1 indicates no limit
					}
				}
			});

			// The controls start from the state passed in: -1 shows infinity with the bar
			// disabled, and any other value places the bar at that limit.
			if (mUnLockConditions.getUnlockTimeLimit() == -1){
				mUnlockTimeLimit_SB.setEnabled(false);
				mUnlockTimeLimit_CB.setChecked(false);
				mUnlockTimeLimit_SB.setProgress(25); //Indicates infinity
				mUnlockTimeLimit_TV.setText(R.string.infinity);
				mUnLockConditions.setUnlockTimeLimit(-1);  //Original value = -1
			}
			else {
				mUnlockTimeLimit_SB.setEnabled(true);
				// If the box was unchecked, this fires the checked listener, which stores no new
				// value because the limit is not -1.
				mUnlockTimeLimit_CB.setChecked(true);
				mUnlockTimeLimit_SB.setProgress(unlockTimeLimit2Progress(mUnLockConditions.getUnlockTimeLimit()));
				mUnlockTimeLimit_TV.setText(String.valueOf(mUnLockConditions.getUnlockTimeLimit())); 
			}

			mOK = (Button)mMainView.findViewById(R.id.ok_btn);
			mOK.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// The selected flag records which text is showing: the short text in red first, then
			// the full text in gray after a touch.
			final String exceptionsAll = getResources().getString(R.string.dialog_unlock_time_limit_exceptions);
			final String exceptionsShort = getResources().getString(R.string.dialog_unlock_limit_exceptions_short);
			mExceptions.setText(exceptionsShort);
			mExceptions.setSelected(false);
			mExceptions.setTextColor(getResources().getColor(R.color.red));
			mExceptions.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					if(mExceptions.isSelected()){
						mExceptions.setText(exceptionsShort);
						mExceptions.setTextColor(getResources().getColor(R.color.red));
						mExceptions.setSelected(false);
					}
					else{
						mExceptions.setText(exceptionsAll);
						mExceptions.setTextColor(getResources().getColor(R.color.gray));
						mExceptions.setSelected(true);
					}
					// Returning false leaves the touch event unconsumed, so the view still handles
					// it normally.
					return false;
				}
			});
		}

		return mMainView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title bar is removed and the window background is made transparent, so only the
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
