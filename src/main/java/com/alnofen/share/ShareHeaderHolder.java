/*
 * Holds the header row of the share list: image thumbnail, editable caption, empty-list hint, a
 * pair of exclude/include checkboxes and privacy views. The two checkbox click listeners keep
 * exactly one box checked. The access type is read from the exclude box. onEvent hides the soft
 * keyboard when a touch starts outside the focused caption.
 */
package com.alnofen.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.protocol.ProtocolConstants;

public class ShareHeaderHolder extends RecyclerView.ViewHolder {
	
	public ShareHeaderHolder(View headerView) {
		super(headerView);

		if(mThumbnail == null) {
			mThumbnail = (ImageView)headerView.findViewById(R.id.thumbnail_img);
		}
		
		if(mCaption == null) {
			mCaption = (EditText)headerView.findViewById(R.id.caption);
		}
		
		if(mEmptyHints == null) {
			mEmptyHints = (TextView) headerView.findViewById(R.id.empty_hints);
		}
		
		if(mExclude == null) {
			mExclude = (CheckBox) headerView.findViewById(R.id.exclude_cb);
		}
		
		if(mInclude == null) {
			mInclude = (CheckBox) headerView.findViewById(R.id.include_cb);
		}
		
		if(mPrivacySettings == null) {
			mPrivacySettings = (LinearLayout) headerView.findViewById(R.id.privacy_settings);
		}
		
		if(mPrivacyTag == null) {
			mPrivacyTag = (TextView) headerView.findViewById(R.id.privacy_tag);
		}
		
		/* Exactly one of exclude/include stays checked. */
        mExclude.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox exclude = (CheckBox) v;
				if(exclude.isChecked()) {
					mInclude.setChecked(false);
				} else if(!mInclude.isChecked()) {
					mExclude.setChecked(true);
				}
			}
		});
        
        mInclude.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox include = (CheckBox) v;
				if(include.isChecked()) {
					mExclude.setChecked(false);
				} else if(!mExclude.isChecked()) {
					mInclude.setChecked(true);
				}
			}
		});
	}
	
	private ImageView mThumbnail;
	
	private EditText mCaption;
	
	private TextView mEmptyHints;
	
	private CheckBox mExclude;
	
	private CheckBox mInclude;
	
	private LinearLayout mPrivacySettings;
	
	private TextView mPrivacyTag;
	
	/**
	 * Any state other than exclude checked maps to ACCESS_TYPE_INCLUDE, including one where
	 * neither box is checked.
	 */
	public int getAccessType() {
		return mExclude.isChecked() ? 
				ProtocolConstants.ACCESS_TYPE_EXCLUDE : ProtocolConstants.ACCESS_TYPE_INCLUDE;
	}
	
	public String getCaption() {
		return mCaption.getText().toString();
	}
	
	public void setCaption(String caption) {
		mCaption.setText(caption);
	}
	
	public void setThumbnail(Bitmap bmp) {
		mThumbnail.setImageBitmap(bmp); 
	}
	
	public void setEmptyHints(int resid) {
		mEmptyHints.setText(resid);
	}
	
	public void showEmptyHints() {
		mEmptyHints.setVisibility(View.VISIBLE);
	}
	
	public void hideEmptyHints() {
		mEmptyHints.setVisibility(View.GONE);
	}
	
	public boolean isExcludeChecked() {
		return mExclude.isChecked();
	}
	
	public boolean isIncludeChecked() {
		return mInclude.isChecked();
	}
	
	/**
	 * INVISIBLE keeps the checkbox's space, so hiding it does not shift the rest of the header.
	 */
	public void hideExclude() {
		mExclude.setVisibility(View.INVISIBLE);
	}
	
	public void showExclude() {
		mExclude.setVisibility(View.VISIBLE);
	}

	public void hideInclude() {
		mInclude.setVisibility(View.INVISIBLE);
	}
	
	public void showInclude() {
		mInclude.setVisibility(View.VISIBLE);
	}
	
	public TextView getPrivacyTag() {
		return mPrivacyTag;
	}
	
	/**
	 * Does nothing unless the owner forwards its touch events here. Only ACTION_DOWN is handled,
	 * and only while the caption has focus.
	 */
	public void onEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        if (mCaption.isFocused()) {
	            // The raw screen coordinates of the touch are compared with the caption's visible
	            // rectangle in global coordinates, so both use the same frame.
	            Rect inputRect = new Rect();
	            mCaption.getGlobalVisibleRect(inputRect);

	            /* Touch outside the caption hides the keyboard. */
	            if (!inputRect.contains((int)event.getRawX(), (int)event.getRawY())) {
	                mCaption.clearFocus();
	                InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(
	                        Context.INPUT_METHOD_SERVICE);
	                // Focus is cleared before the keyboard is hidden, so the caption no longer
	                // holds input focus once the keyboard goes away.
	                imm.hideSoftInputFromWindow(mCaption.getWindowToken(), 0);
	            }
	        }
		}
    }
}
