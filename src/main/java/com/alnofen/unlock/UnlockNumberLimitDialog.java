/*
 * A dialog that edits the unlock number limit of an UnLockConditions object in place: a checkbox
 * turns the limit on or off, and a seek bar picks a value from 1 to 10, with -1 standing for no
 * limit. setUnLockConditions must be called before the view is created, since onCreateView reads
 * and writes the object directly. Every change is written back at once, so the OK button only
 * dismisses the dialog. A touchable text toggles between a short note and a full note on
 * exceptions.
 */
package com.alnofen.unlock;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.model.message.UnLockConditions;

public class UnlockNumberLimitDialog extends DialogFragment {
	private View mMainView = null;
	
	/**
	 * Shared with the caller; the dialog changes this object rather than returning a result.
	 */
	public UnLockConditions mUnLockConditions;

	private SeekBar mUnlockNumberLimit_SB; 
	private TextView mUnlockNumberLimit_TV;
	private CheckBox mUnlockNumberLimit_CB;
	
	private TextView mExceptions;
    private Button mOK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);		
	}
	
	public void setUnLockConditions(UnLockConditions unlockConditions) {
		mUnLockConditions = unlockConditions;
	}

	@Override
	public void onDestroyView() {
	   super.onDestroyView();		

	   // Detaches the cached view from its old parent so onCreateView can return the same view
	   // again.
	   if (mMainView != null) {
		   ViewGroup group = (ViewGroup)mMainView.getParent();
		   if(group != null) {
			   group.removeAllViews();
		   }
	   }
	}
	
	/**
	 * Seek bar positions 0 to 9 map to limits 1 to 10, e.g. limit 3 is position 2.
	 */
	private int unlockNumberLimit2Progress(int limit){
		return limit - 1;	
	}	
	
	private int progress2UnlockNumberLimit(int progress){
		return progress + 1;	
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    if (mMainView == null) {
	    	mMainView = inflater.inflate(R.layout.dialog_unlocknumberlimit, container, false);
	    	
	    	mUnlockNumberLimit_SB = (SeekBar) mMainView.findViewById(R.id.unlock_number_seekbar);
		    mUnlockNumberLimit_TV = (TextView) mMainView.findViewById(R.id.unlock_number_textView);
		    mUnlockNumberLimit_CB = (CheckBox) mMainView.findViewById(R.id.unlock_number_checkBox);
		    
		    mExceptions = (TextView) mMainView.findViewById(R.id.guide_unlock_number_limit_exceptions);
		    
		    // A max of 9 gives ten positions, covering limits 1 through 10.
		    mUnlockNumberLimit_SB.setMax(9);
		    mUnlockNumberLimit_SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }

	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            	seekBar.setProgress(progress);
	            	// Each move writes the new limit straight into the conditions object.
	            	mUnLockConditions.setUnlockNumberLimit(progress2UnlockNumberLimit(progress));
	            	mUnlockNumberLimit_TV.setText( String.valueOf(mUnLockConditions.getUnlockNumberLimit()) );
	            }
	        });

		    mUnlockNumberLimit_SB.setEnabled(false);		    
			mUnlockNumberLimit_TV.setText( String.valueOf(mUnLockConditions.getUnlockNumberLimit()) );

		    mUnlockNumberLimit_CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        if(isChecked){
			        	// Turning the limit on with none set starts at 3, which puts the bar at
			        	// position 2.
			        	if (mUnLockConditions.getUnlockNumberLimit() == -1) mUnLockConditions.setUnlockNumberLimit(3); // a limit already set stays
			        	mUnlockNumberLimit_SB.setProgress(unlockNumberLimit2Progress(mUnLockConditions.getUnlockNumberLimit()));
			        	mUnlockNumberLimit_TV.setText( String.valueOf(mUnLockConditions.getUnlockNumberLimit()) );
			        	mUnlockNumberLimit_SB.setEnabled(true);
			        }else{
			        	//Infinite
			        	mUnlockNumberLimit_SB.setProgress(9);
			        	// The bar is moved to the end before the text reads infinity and the limit
			        	// becomes -1; if that move fires the progress listener, the 10 it writes
			        	// is overwritten by these later lines.
			        	mUnlockNumberLimit_TV.setText( R.string.infinity );
			        	mUnlockNumberLimit_SB.setEnabled(false);

			        	mUnLockConditions.setUnlockNumberLimit(-1);
			        }						
				}
		    });

		    // The initial state mirrors the stored limit: -1 unchecks the box and disables the
		    // bar, and any other value checks the box and places the bar.
		    if(mUnLockConditions.getUnlockNumberLimit() == -1){
		    	//Infinite
	        	mUnlockNumberLimit_SB.setEnabled(false);
	        	mUnlockNumberLimit_CB.setChecked(false);	        	
	        	mUnlockNumberLimit_SB.setProgress(9);
	        	mUnlockNumberLimit_TV.setText( R.string.infinity );
	        	// Set after the bar moves, as in the unchecked branch, so a progress listener call
	        	// cannot leave the limit at 10.
	        	mUnLockConditions.setUnlockNumberLimit(-1);
		    }else{
		    	mUnlockNumberLimit_SB.setEnabled(true);		    	
	        	mUnlockNumberLimit_CB.setChecked(true);
	        	mUnlockNumberLimit_SB.setProgress(unlockNumberLimit2Progress( mUnLockConditions.getUnlockNumberLimit() ));
	        	mUnlockNumberLimit_TV.setText( String.valueOf(mUnLockConditions.getUnlockNumberLimit()) );
		    }

		    mOK = (Button) mMainView.findViewById(R.id.ok_btn);
		    mOK.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		    
		    final String exceptionsAll = getResources().getString(R.string.dialog_unlock_number_limit_exceptions);
	        final String exceptionsShort = getResources().getString(R.string.dialog_unlock_limit_exceptions_short);
		    mExceptions.setText(exceptionsShort);
		    // The selected state doubles as the flag for which note is shown: the short note in
		    // red when unselected, the full note in gray when selected.
		    mExceptions.setSelected(false);
		    mExceptions.setTextColor(getResources().getColor(R.color.red));
		    mExceptions.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				    if (mExceptions.isSelected()) {
					    mExceptions.setText(exceptionsShort);
					    mExceptions.setTextColor(getResources().getColor(R.color.red));
					    mExceptions.setSelected(false);
				    }else {
					    mExceptions.setText(exceptionsAll);
					    mExceptions.setTextColor(getResources().getColor(R.color.gray));
					    mExceptions.setSelected(true);		    	
				    } 
				    
					// Returning false leaves the touch unconsumed, for the view's own handling.
					return false;
				}
			});		    
	    }     
	    return mMainView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // Removes the title bar and clears the window background so only the inflated layout
	    // shows.
	    dialog.requestWindowFeature(STYLE_NO_TITLE);
	    
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    
	    return dialog;
	}	
		
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

}
