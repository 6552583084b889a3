/*
 * Binds one user's profile header inside a RecyclerView. The constructor looks up the header views
 * once, and onBind fills them from a UserBasicInfo and attaches the click handlers. onBind
 * compares the target user with the logged-in account and picks one of three modes from the
 * relationship string: own profile (settings plus edit or login), not followed (a follow button),
 * or followed (a following or friend button that opens an unfollow dialog). Follow and unfollow
 * requests go through the data manager. While a request runs, the option button is swapped for a
 * progress bar, and the new relation string from the reply is passed back through
 * ProfileOnBindListener.
 */
package com.alnofen.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnofen.account.LoginActivity;
import com.alnofen.android.R;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.action.details.Follow;
import com.alnofen.relation.RelationActivity;
import com.alnofen.settings.SettingsActivity;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ProfileHeaderHolder extends RecyclerView.ViewHolder{

    private TextView mTitle;
    private ImageView mSettings;
    private ImageView mProfileImg;
    private TextView mFollowerNum;
    private TextView mFollowingNum;
    private TextView mOption;
    private ProgressBar  mProgress;
    private TextView mPosts;
    private TextView mShares;
    private LinearLayout mFollowers;
    private LinearLayout mFollowings;

    /**
     * Callbacks the host passes to onBind. onEdit fires from the own-profile button, and onFollow
     * and onUnfollow receive the relation value parsed from the server's reply after a follow or
     * unfollow succeeds.
     */
    public interface ProfileOnBindListener {

        Activity getActivity();

        void onEdit();

        void onFollow(String relation);

        void onUnfollow(String relation);
    }

    /**
     * Each header view is looked up once so onBind can reuse the references on every rebind. The
     * option label is a TextView that acts as a button, so it is made clickable here.
     */
    public ProfileHeaderHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.titleText);
        mSettings = (ImageView) itemView.findViewById(R.id.settings_btn);
        mProfileImg = (ImageView) itemView.findViewById(R.id.profile_image);
        mFollowerNum = (TextView)itemView.findViewById(R.id.followers_num);
        mFollowingNum = (TextView)itemView.findViewById(R.id.followings_num);
        mOption = (TextView)itemView.findViewById(R.id.option);
        mOption.setClickable(true);
        mProgress = (ProgressBar)itemView.findViewById(R.id.progress);
        mPosts = (TextView)itemView.findViewById(R.id.posts);
        mShares = (TextView)itemView.findViewById(R.id.shares);
        mFollowers = (LinearLayout)itemView.findViewById(R.id.followers_layout);
        mFollowings = (LinearLayout)itemView.findViewById(R.id.following_layout);
    }

    public TextView getTitle(){
        return mTitle;
    }

    public ImageView getSettings(){
        return mSettings;
    }

    public ImageView getProfileImg(){
        return mProfileImg;
    }
    /**
     * Counts are written as plain decimal text with no grouping, so 1200 shows as "1200".
     */
    public void setFollowerNum(long num){
        mFollowerNum.setText(String.valueOf(num));
    }
    public void setFollowingNum(long num){
        mFollowingNum.setText(String.valueOf(num));
    }

    public TextView getOptionProfile(){ return mOption;}

    public TextView getPosts(){
        return mPosts;
    }

    public TextView getShares(){
        return  mShares;
    }

    /**
     * A null targetUser leaves the views and listeners from any earlier bind untouched. listener
     * may be null: the edit button then does nothing, and follow or unfollow replies are parsed
     * but not passed on.
     */
    public void onBind(UserBasicInfo targetUser, ProfileOnBindListener listener){
        if (targetUser != null) {
            int greenColor = itemView.getResources().getColor(R.color.light_green);
            int grayColor = itemView.getResources().getColor(R.color.light_gray);
            mTitle.setText(targetUser.getName());
            final String accountUserId = Utility.getAccount(itemView.getContext()).getUserId();
            // The following count is black only on the user's own profile, where tapping it opens
            // the following list. On anyone else's profile it is gray and the tap handler below
            // ignores it.
            if (targetUser.getUserId().equals(accountUserId)) {
                mFollowingNum.setTextColor(Color.BLACK);
            } else {
                mFollowingNum.setTextColor(Color.GRAY);
            }

            if (targetUser.getResources() != null && !targetUser.getResources().isEmpty()) {
                ImageUtility.loadProfileThumbnailImage(targetUser.getResources(), mProfileImg);
                // Tapping the thumbnail opens a dialog holding an ImageView that fills it and
                // loads the "profile.original" resource from the same resource list.
                mProfileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog builder = new Dialog(itemView.getContext());
                        // The title bar is removed and the window background made transparent so
                        // only the image shows.
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));

                        ImageView imageView = new ImageView(itemView.getContext());
                        builder.addContentView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        String resourceName = "profile.original";
                        ImageUtility.loadProfileResourceImage(resourceName, targetUser.getResources(), imageView, true);
                        builder.show();
                    }
                });
            } else {
                // A null or empty resource list means no picture, so the default drawable is
                // shown.
                mProfileImg.setImageResource(R.drawable.profile);
                // Clearing the listener means a holder reused from a user with a picture won't
                // open that earlier user's image.
                mProfileImg.setOnClickListener(null);
            }

            // The branches below test this value case-insensitively, so "Myself" and "myself"
            // behave the same.
            final String relationship = targetUser.getRelationship();
            // The followers list opens for every profile, passing the target id and "follower" to
            // RelationActivity.
            mFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), RelationActivity.class);
                    i.putExtra("TargetUserId", targetUser.getUserId());
                    i.putExtra("Relation", "follower");
                    v.getContext().startActivity(i);
                }
            });
            mFollowings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the logged-in user's own following list can be opened. On other
                    // profiles the tap is accepted but does nothing.
                    if (targetUser.getUserId().equals(accountUserId)) {
                        Intent i = new Intent(v.getContext(), RelationActivity.class);
                        i.putExtra("TargetUserId", targetUser.getUserId());
                        i.putExtra("Relation", "following");
                        v.getContext().startActivity(i);
                    }
                }
            });
            // Exactly one of the three branches runs. "myself" takes this one, "follower" or
            // "follower.following" takes the last one, and any other value, such as "following",
            // takes the follow branch.
            if (relationship.equalsIgnoreCase("myself")) {
                mSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), SettingsActivity.class);
                        v.getContext().startActivity(i);
                    }
                });
                mOption.setBackgroundColor(grayColor);
                // An own profile with an empty user id is treated as not logged in, so the button
                // offers login instead of editing.
                if(!"".equals(targetUser.getUserId())) {
                    mOption.setText("VIEW OR EDIT PROFILE");
                    mOption.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(listener != null)
                                listener.onEdit();
                        }
                    });
                }else{
                    mOption.setText("NEED TO LOGIN");
                    mOption.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), LoginActivity.class);
                                v.getContext().startActivity(i);
                            }
                    });
                }
            } else if (!relationship.equalsIgnoreCase("follower") && !relationship.equalsIgnoreCase("follower.following")) {
                // Not followed yet: the settings icon is hidden and the button offers to follow on
                // a gray background.
                mSettings.setVisibility(View.GONE);
                mOption.setText("+ FOLLOW");
                mOption.setBackgroundColor(grayColor);
                mOption.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Context context =  v.getContext();
                        // Anonymous accounts get a toast and no request is sent.
                        if(Utility.getAccount(context).isAnonymousUser()){
                            Utility.showToastText(v.getContext(), R.string.error_need_account);
                            return;
                        }
                        // Both id arguments are the target's user id, and a fresh Follow
                        // serialized to a string is the payload. The unfollow call below has the
                        // same shape with "unfollow".
                        Utility.getDataManager(context).action("follow", targetUser.getUserId(), "user", targetUser.getUserId(),
                                (new Follow()).toString(), 0,null,
                                new BaseListener<String>(){
                                    @Override
                                    public void onPreExecute() {
                                        // Hiding the button while the request runs also stops a
                                        // second tap from sending another follow.
                                        mProgress.setVisibility(View.VISIBLE);
                                        mOption.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        JsonParser jP = new JsonParser();
                                        // The reply must parse as a JSON object with a string
                                        // "relation". That value goes to the host through
                                        // onFollow.
                                        JsonObject jO = jP.parse(s).getAsJsonObject();
                                        String relationship = jO.get("relation").getAsString();
                                        if (listener != null) {
                                            listener.onFollow(relationship);
                                        }
                                    }
                                    @Override
                                    public void onFinally() {
                                        // Puts the button back and hides the progress bar when the
                                        // request ends.
                                        mProgress.setVisibility(View.GONE);
                                        mOption.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
            } else if (relationship.equalsIgnoreCase("follower") || relationship.equalsIgnoreCase("follower.following")) {
                // Already followed: "follower" shows as FOLLOWING and "follower.following" as
                // FRIEND, both on the green background.
                mSettings.setVisibility(View.GONE);
                mOption.setBackgroundColor(greenColor);
                if (relationship.equalsIgnoreCase("follower")) {
                    mOption.setText("FOLLOWING");
                } else {
                    mOption.setText("FRIEND");
                }
                mOption.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the green button does not unfollow at once. It opens a dialog
                        // inflated from dialog_unfollow with a transparent window background.
                        final Dialog optionDialog = new Dialog(v.getContext());
                        optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Context context = v.getContext();
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View customView = inflater.inflate(R.layout.dialog_unfollow, null);
                        optionDialog.setContentView(customView);

                        TextView unfollow = (TextView) customView.findViewById(R.id.unfollow_tv);
                        unfollow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The dialog closes first, so it is gone even when the anonymous
                                // check below stops the request.
                                optionDialog.dismiss();

                                Context context = v.getContext();
                                if(Utility.getAccount(context).isAnonymousUser()){
                                    Utility.showToastText(v.getContext(), R.string.error_need_account);
                                    return;
                                }

                                (Utility.getDataManager(context)).action("unfollow", targetUser.getUserId(), "user", targetUser.getUserId(),
                                        (new Follow()).toString(), 0,null,
                                        new BaseListener<String>(){

                                            @Override
                                            public void onPreExecute() {
                                                mProgress.setVisibility(View.VISIBLE);
                                                mOption.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                JsonParser jP = new JsonParser();
                                                JsonObject jO = jP.parse(s).getAsJsonObject();
                                                // As with follow, the new relation from the reply
                                                // goes to the host, here through onUnfollow.
                                                String relationship = jO.get("relation").getAsString();
                                                if(listener != null){
                                                    listener.onUnfollow(relationship);
                                                }
                                            }
                                            @Override
                                            public void onFinally() {
                                                mProgress.setVisibility(View.GONE);
                                                mOption.setVisibility(View.VISIBLE);
                                            }
                                        });
                            }
                        });
                        optionDialog.show();
                    }
                });
            }
        }
    }
}
