/*
 * Adapter for choosing who receives a share. Position 0 is always a ShareHeaderHolder with the
 * caption, access type, thumbnail and empty hints. Later positions list either followings (share
 * type 0) or followers (share type 1). Each list has its own set of selected user ids, which row
 * holders change directly through onBind, and getSelectedUserIds returns the set for the current
 * type. Header holders are registered on the default EventBus when created, so unregister() must
 * be called to detach them. Caption and access type can be read only after RecyclerView has
 * created a header.
 */
package com.alnofen.share;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectedPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	private static int TYPE_HEADER = 0;
	private static int TYPE_ITEM = 1;
	
	/**
	 * This is a set because RecyclerView may create more than one header holder; the getters below
	 * read whichever one they reach first.
	 */
	private Set<RecyclerView.ViewHolder> mHeaderHolders;
	private List<UserBasicInfo> mFollowers;
	private List<UserBasicInfo> mFollowings;
	
	private Bitmap mThumbnail;
	
	private int mShareType = 0;
	
	private Set<String> mSelectedFollowerIds;
	private Set<String> mSelectedFollowingIds;
	
    public SelectedPeopleAdapter(Bitmap bmp) {
    	mThumbnail = bmp;
    	
    	mFollowers = new ArrayList<UserBasicInfo>();
		mFollowings = new ArrayList<UserBasicInfo>();
		
		mHeaderHolders = new HashSet<RecyclerView.ViewHolder>();
		
		mSelectedFollowerIds = new HashSet<String>();
		mSelectedFollowingIds = new HashSet<String>();
    }
    
	/**
	 * Skips users already present, using UserBasicInfo equality. New users are appended in input
	 * order, so pages can be added repeatedly without duplicates.
	 */
	public void addFollowers(List<UserBasicInfo> followers) {
		for (int i = 0; i < followers.size(); i++) {
			if (!mFollowers.contains(followers.get(i))) {
				mFollowers.add(followers.get(i));
			}
		}
	}
	
	/**
	 * Replaces the list reference outright; a null list is tolerated by numFollowers, getItemCount
	 * and getItem.
	 */
	public void setFollowers(List<UserBasicInfo> followers) {
		mFollowers = followers;
	}
	
	public int numFollowers() {
		return mFollowers == null ? 0 : mFollowers.size();
	}
    
    
	public void addFollowings(List<UserBasicInfo> followings) {
		for (int i = 0; i < followings.size(); i++) {
			if (!mFollowings.contains(followings.get(i))) {
				mFollowings.add(followings.get(i));
			}
		}
	}
	
	public void setFollowings(List<UserBasicInfo> followings) {
		mFollowings = followings;
	}
	
	public int numFollowings() {
		return mFollowings == null ? 0 : mFollowings.size();
	}
	
	/**
	 * Returns null while no header holder has been created yet.
	 */
	public String getCaption() {
		for (RecyclerView.ViewHolder holder : mHeaderHolders) {
			if (holder instanceof ShareHeaderHolder) {
				return ((ShareHeaderHolder) holder).getCaption();
			}
		}
		return null;
	}
	
	public void setCaption(String caption) {
		for (RecyclerView.ViewHolder holder : mHeaderHolders) {
			if (holder instanceof ShareHeaderHolder) {
				((ShareHeaderHolder) holder).setCaption(caption);
			}
		}
	}
	
	/**
	 * Falls back to ACCESS_TYPE_EXCLUDE when no header holder exists yet.
	 */
	public int getAccessType() {
		for (RecyclerView.ViewHolder holder : mHeaderHolders) {
			if (holder instanceof ShareHeaderHolder) {
				return ((ShareHeaderHolder) holder).getAccessType();
			}
		}
		return ProtocolConstants.ACCESS_TYPE_EXCLUDE;
	}
	
	/**
	 * Type 0 selects the followings set and any other value selects the followers set.
	 */
	public Set<String> getSelectedUserIds() {
		return mShareType == 0 ? mSelectedFollowingIds : mSelectedFollowerIds;
	}
	
	public void setShareType(int type) {
		mShareType = type;
	}

    @Override
    public int getItemViewType(int position) {
        return position == 0? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
    	// Starts at 1 for the header. With type 1 and 3 followers the count is 4; with a null list
    	// or a type other than 0 or 1, only the header is counted.
    	int count = 1;
    	if (mFollowers != null && mShareType == 1) {
    		count += mFollowers.size();
    	} else if (mFollowings != null && mShareType == 0) {
    		count += mFollowings.size();
    	}
        return count;
    }
    
    /**
     * Shifts the position by one for the header, so position 2 maps to index 1. Returns null when
     * the active list is null or the type is neither 0 nor 1.
     */
    public UserBasicInfo getItem(int position) {
    	UserBasicInfo user = null;
    	if (mFollowers != null && mShareType == 1) {
    		user = mFollowers.get(position - 1);
    	} else if (mFollowings != null && mShareType == 0) {
    		user = mFollowings.get(position - 1);
    	}
        return user;
    }
    
    public void unregister() {
    	for (RecyclerView.ViewHolder holder : mHeaderHolders) {
    		EventBus.getDefault().unregister(holder);
    	}
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_share, parent, false);
            holder = new ShareHeaderHolder(v);
            // Tracking the holder lets the caption and access getters reach it and lets
            // unregister() remove its EventBus subscription.
            mHeaderHolders.add(holder);
            
        	EventBus.getDefault().register(holder);
        } else if (viewType == TYPE_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send, parent, false);
            holder = new SelectedPeopleHolder(v);
        } 
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// The header shows an empty hint naming the active list when that list is null or empty.
    	// Include and exclude controls are shown only for type 1.
    	if(holder instanceof ShareHeaderHolder) {
			if (mShareType == 0){
				if (mFollowings != null && !mFollowings.isEmpty()) {
					((ShareHeaderHolder) holder).hideEmptyHints();
				} else {
					((ShareHeaderHolder) holder).setEmptyHints(R.string.empty_hints_followings_send);
					((ShareHeaderHolder) holder).showEmptyHints();
				}
			} else if (mShareType == 1) {
				if (mFollowers != null && !mFollowers.isEmpty()) {
					((ShareHeaderHolder) holder).hideEmptyHints();
				} else {
					((ShareHeaderHolder) holder).setEmptyHints(R.string.empty_hints_followers_send);
					((ShareHeaderHolder) holder).showEmptyHints();
				}
			} else {
				((ShareHeaderHolder) holder).hideEmptyHints();
			}
			
    		
			if (mShareType == 0){
				((ShareHeaderHolder) holder).hideExclude();
				((ShareHeaderHolder) holder).hideInclude();
				((ShareHeaderHolder) holder).getPrivacyTag().setText(R.string.to_followings);
			} else if (mShareType == 1) {
				((ShareHeaderHolder) holder).showExclude();
				((ShareHeaderHolder) holder).showInclude();
				((ShareHeaderHolder) holder).getPrivacyTag().setText(R.string.to_followers);
			}
			
			((ShareHeaderHolder) holder).setThumbnail(mThumbnail);
    	} else if (holder instanceof SelectedPeopleHolder) {
    		// Each row is bound with the selection set that matches the current type, so its
    		// checkbox reads and writes that set.
    		UserBasicInfo user = getItem(position);
    		if (user != null) {
    			if (mShareType == 0){
    				((SelectedPeopleHolder) holder).onBind(user, mSelectedFollowingIds);
    			} else {
    				((SelectedPeopleHolder) holder).onBind(user, mSelectedFollowerIds);
    			}
    		}
    	}
    	
    	
   }
}
