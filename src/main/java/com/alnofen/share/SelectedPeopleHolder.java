/*
 * ViewHolder for one selectable user row. It shows the user's sequence id, name, profile thumbnail
 * and gender icon. Its checkbox mirrors whether the user's id is in the set passed to onBind, and
 * checking the box or tapping the row adds or removes that id in the same set.
 */
package com.alnofen.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.utility.ImageUtility;

import java.util.Set;

public class SelectedPeopleHolder extends RecyclerView.ViewHolder {
	private TextView mID;
	private TextView mName;
	private ImageView mProfile;
	private ImageView mGender;
	
	private CheckBox mCheckBox;
	
	public SelectedPeopleHolder(View itemView) {
		super(itemView);
		
		if (mID == null) {
			mID = (TextView) itemView.findViewById(R.id.id_tv);
		}
		if (mName == null) {
			mName = (TextView) itemView.findViewById(R.id.name_tv);
		}
        if (mProfile == null) {
        	mProfile = (ImageView) itemView.findViewById(R.id.profile_img);
        }
        if (mGender == null) {
        	mGender = (ImageView) itemView.findViewById(R.id.gender_img);
        }
        
        if (mCheckBox == null) {
        	mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
	}
	
	public void setId(String id) {
		mID.setText(id);
	}
	
	public void setName(String name) {
		mName.setText(name);
	}
	
	public TextView getID() {
		return mID;
	}
	
	public TextView getName() {
		return mName;
	}
	
	public ImageView getProfile() {
		return mProfile;
	}
	
	public void setProfile(int resId) {
		mProfile.setImageResource(resId);
	}
	
	public void setGender(int resId) {
		mGender.setImageResource(resId);
	}

	/**
	 * The set is the adapter's own instance, so selections made here are what the adapter's
	 * getSelectedUserIds returns.
	 */
	public void onBind(final UserBasicInfo user, final Set<String> selectedUserIds) {
		ImageUtility.loadProfileThumbnailImage(user.getResources(), mProfile);
		
		// Listeners are cleared before setChecked so a recycled row's old listener cannot add or
		// remove the previous user's id when the box is restored.
		mCheckBox.setOnCheckedChangeListener(null);
		itemView.setOnClickListener(null);
		
		if (selectedUserIds.contains(user.getUserId())) {
			mCheckBox.setChecked(true);
		} else {
			mCheckBox.setChecked(false);
		}
		
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedUserIds.add(user.getUserId());
				} else {
					selectedUserIds.remove(user.getUserId());
				}
			}
		});
		
		// Tapping anywhere on the row flips the checkbox, which goes through the listener above to
		// update the set.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckBox.setChecked(!mCheckBox.isChecked());
			}
		});
    	
        
        // The id shown is the numeric sequence id, not the string user id used for selection.
        setId(String.valueOf(user.getUserSequenceId()));
        setName(user.getName());
        if (user.getGender() == ProtocolConstants.GENDER_MALE) {
        	setGender(R.drawable.male_64);
        } else if (user.getGender() == ProtocolConstants.GENDER_FEMALE) {
        	setGender(R.drawable.female_64);
		} else {
			setGender(0); // unknown: no icon, not the last user's
		}
	}
}
