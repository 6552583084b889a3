/*
 * Feeds a profile list with one header row, which shows the target user and follower counts,
 * followed by that user's posts. Adapter position 0 is always the header and position n is post
 * n-1, so the count is the post count plus one. The owning fragment pushes the user, the counts
 * and the post list in through setters, and must call notifyDataSetChanged itself after each
 * change. Follower counts can be nudged locally after follow actions without a new fetch.
 */
package com.alnofen.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.post.PostMessageItem;
import com.alnofen.post.PostRowViewHolder;
import com.alnofen.protocol.item.UserBasicInfo;

import java.util.Collections;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * One header holder is created and handed back for every header request, so the same holder is
     * reused across rebinds.
     */
    private ProfileHeaderHolder mProfileHeaderHolder;
    private List<PostMessageItem> mPostMessageItems;
    private UserBasicInfo mTargetUser;
    private ProfileHeaderHolder.ProfileOnBindListener mProfileOnBindListener;
    private long mNumFollowers = 0;
    private long mNumFollowings = 0;

    public ProfileAdapter() {
    }

    /**
     * This removes by equality and does not notify; the caller must refresh the view.
     */
    public void removePostMessageItem(PostMessageItem postMessageItem) {
        mPostMessageItems.remove(postMessageItem);
    }

    public void setProfileOnBindListener(ProfileHeaderHolder.ProfileOnBindListener profileOnBindListener) {
        mProfileOnBindListener = profileOnBindListener;
    }

    public void setFollowInfo(long numFollowers, long numFollowings) {
        mNumFollowers = numFollowers;
        mNumFollowings = numFollowings;
    }

    public void increaseFollowerNum() {
        mNumFollowers++;
    }

    public void decreaseFollowerNum() {
        mNumFollowers--;
    }

    public void setTargetUser(UserBasicInfo targetUser) {
        mTargetUser = targetUser;
    }

    public void setPostMessageItems(List<PostMessageItem> postMessageItems) {
        mPostMessageItems = postMessageItems;
    }

    public List<PostMessageItem> getPostMessageItems() {
        return mPostMessageItems;
    }

    /**
     * A list must already be set through setPostMessageItems. Items already present by equality
     * are skipped, then the whole list is re-sorted by the items' natural order, so a page
     * overlapping earlier results adds only the new posts.
     */
    public void addPostMessageItems(List<PostMessageItem> postMessageItems) {
        if (postMessageItems != null) {
            for (int i = 0; i < postMessageItems.size(); i++) {
                PostMessageItem postMessageItem = postMessageItems.get(i);
                if (!mPostMessageItems.contains(postMessageItem)) {
                    mPostMessageItems.add(postMessageItem);
                }
            }
        }

        Collections.sort(mPostMessageItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post, parent, false);
            vh = new PostRowViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            if (mProfileHeaderHolder == null) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_profile, parent, false);
                mProfileHeaderHolder = new ProfileHeaderHolder(v);
            }

            vh = mProfileHeaderHolder;
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostRowViewHolder) {
            PostRowViewHolder postRowViewHolder = (PostRowViewHolder) holder;
            postRowViewHolder.onBind(getPostMessageItem(position), this);

        } else if (holder instanceof ProfileHeaderHolder) {
            ProfileHeaderHolder profileHeaderHolder = (ProfileHeaderHolder) holder;

            profileHeaderHolder.onBind(mTargetUser, mProfileOnBindListener);
            profileHeaderHolder.setFollowerNum(mNumFollowers);
            profileHeaderHolder.setFollowingNum(mNumFollowings);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // With 3 posts this gives 4: the header plus rows 1 to 3. With no list set, only the
        // header is counted.
        return mPostMessageItems != null ? mPostMessageItems.size() + 1 : 1;
    }

    private PostMessageItem getPostMessageItem(int position) {
        // This shifts past the header, so position 1 maps to index 0. Header positions never reach
        // here, since onBindViewHolder routes by holder type.
        return (mPostMessageItems == null) ? null : mPostMessageItems.get(position - 1);
    }
}
