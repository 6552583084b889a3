/*
 * Backs a RecyclerView list of users. It keeps a mutable list of UserBasicInfo, inflates one
 * row_people row per entry through PeopleHolder, and on each bind fills in the id, name,
 * thumbnail, gender icon and divider. A tap on a row asks the registered OnItemClickListener for
 * an Activity and a request code, then opens ProfileActivity for a result and passes the user in
 * its string form. The list mutators do not notify the RecyclerView, so callers must call the
 * adapter's notify methods after changing the data.
 */
package com.alnofen.people;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.utility.ImageUtility;

import java.util.ArrayList;
import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleHolder> {


    /**
     * Supplies what a row tap needs to start ProfileActivity: the Activity that launches it and
     * the request code its result comes back with.
     */
    public interface OnItemClickListener {
        Activity getActivity();

        int getRequestCode();
    }

    private List<UserBasicInfo> mUsers = new ArrayList<>();

    public void setUsers(List<UserBasicInfo> users) {
        this.mUsers = users;
    }

    public List<UserBasicInfo> getUsers() {
        return mUsers;
    }


    public void addUsers(List<UserBasicInfo> users) {
        this.mUsers.addAll(users);
    }

    /**
     * Replaces the first entry whose user id equals the given user's id. If no entry matches, the
     * list is left unchanged.
     */
    public void updateUserInfo(UserBasicInfo user) {
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).getUserId().equals(user.getUserId())) {
                mUsers.set(i, user);
                break;
            }
        }
    }

    public void clearUsers() {
        mUsers.clear();
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list, which setUsers can store, counts as empty.
        return mUsers != null ? mUsers.size() : 0;
    }

    @Override
    public PeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_people, parent, false);
        return new PeopleHolder(v);
    }


    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        final UserBasicInfo targetUser = this.mUsers.get(position);
        if (targetUser != null) {

            //draw divider
            if (position >= mUsers.size() - 1) {
                holder.hideDivider();
            } else {
                holder.showDivider();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, taps on the row do nothing.
                    if (mOnItemClickListener != null) {
                        Activity activity = mOnItemClickListener.getActivity();
                        int requestCode=mOnItemClickListener.getRequestCode();
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        intent.putExtra(UserBasicInfo.class.getSimpleName(), targetUser.toString());
                        activity.startActivityForResult(intent,requestCode);
                    }

                }
            });

            holder.setId(String.valueOf(targetUser.getUserSequenceId()));
            holder.setName(targetUser.getName());
            ImageUtility.loadProfileThumbnailImage(targetUser.getResources(),holder.getProfile());
            if(targetUser.getGender()==ProtocolConstants.GENDER_MALE){
                holder.setGender(R.drawable.male_64);
            }else if(targetUser.getGender()==ProtocolConstants.GENDER_FEMALE){
                holder.setGender(R.drawable.female_64);
            }else{
                holder.setGender(0); // unknown: no icon, not the last user's
            }

        }

    }
}
