/*
 * Binds one post to a reusable list row: it fills the row's views from the post and its message,
 * then wires every click handler to the post captured at bind time. Only "native.crypt.pic"
 * messages get the background thumbnail and the HTML unlock summary. Poster name, avatar and
 * gender arrive later through an asynchronous lookup. mPost records the latest bound post so that
 * a lookup finishing after the holder was rebound changes nothing. onBind runs on each reuse and
 * replaces every listener it sets, and the privacy badge is shown only on the account user's own
 * posts that carry access restrictions.
 */
package com.alnofen.post;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.comment.CommentActivity;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.UnLockConditions;
import com.alnofen.privacy.PrivacyActivity;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.Post;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Time;
import com.alnofen.utility.Utility;

import java.util.ArrayList;

public class PostRowViewHolder extends RecyclerView.ViewHolder {
    // Views
    private ImageView mPosterProfileImg;
    private ImageView mPosterGender;
    private TextView mPosterName;
    private ImageView mMore;
    private TextView mDate;
    private ImageView mThumbnailImg;
    private LinearLayout mLike;
    private LinearLayout mComment;
    private LinearLayout mShare;
    private TextView mStates;
    private ImageView mLikeIcon;
    private ImageView mPrivacy;
    private TextView mDetails;
    private CardView mPostBody;
    private Post mPost; // the post bound last: a poster lookup for an earlier one, ending late, is dropped

    public PostRowViewHolder(View itemView) {
        super(itemView);
        mPosterProfileImg = (ImageView) itemView.findViewById(R.id.poster_profile_img);
        mPosterGender = (ImageView) itemView.findViewById(R.id.poster_gender_img);
        mPosterName = (TextView) itemView.findViewById(R.id.poster_name_tv);
        mMore = (ImageView) itemView.findViewById(R.id.more_btn);
        mDate = (TextView) itemView.findViewById(R.id.date_tv);
        mThumbnailImg = (ImageView) itemView.findViewById(R.id.thumbnail_img);
        mDetails = (TextView) itemView.findViewById(R.id.details_tv);
        mStates = (TextView) itemView.findViewById(R.id.states_tv);
        // Starts the stats text blank; onBind later hands this view to ActionUtility to fill.
        mStates.setText("");
        mPrivacy = (ImageView) itemView.findViewById(R.id.privacy_img);
        mPostBody = (CardView) itemView.findViewById(R.id.post_body);
        mLike = (LinearLayout) itemView.findViewById(R.id.like_btn);
        mLikeIcon = (ImageView) itemView.findViewById(R.id.like_img);
        mComment = (LinearLayout) itemView.findViewById(R.id.comment_btn);
        mShare = (LinearLayout) itemView.findViewById(R.id.share_btn);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Used only by the like handler; it reads the account again on each call rather than keeping a
     * copy.
     */
    private String getUserId() {
        return Utility.getAccount(getContext()).getUserId();
    }

    /**
     * Returns false as soon as any link is null: context, account, account user id, post or poster
     * id. Otherwise the two ids are compared ignoring case, so an account id "Ab12" matches a
     * poster id "ab12".
     */
    private boolean isPosterTheAccountUser(Context context, Post post) {
        return (context != null) && (Utility.getAccount(context) != null) &&
                (Utility.getAccount(context).getUserId() != null) && (post != null)
                && (post.getPosterId() != null) ? (Utility.getAccount(context).getUserId().equalsIgnoreCase
                (post.getPosterId())) : false;
    }

    /**
     * Builds HTML for Html.fromHtml: three bold labelled lines for time limit, count limit and
     * credits, plus an optional description line.
     */
    private String getBasicInfo(CryptMessage cryptMessage) {
        Resources res = getContext().getResources();

        UnLockConditions unLockConditions = cryptMessage.getUnLockConditions();

        String text = ("<b>" + res.getString(R.string.unlocktime_limit) + "</b> ");
        // Missing conditions, or a limit of 0 or below, print the infinity string. A time limit of
        // 0 with a count limit of 3 gives "∞" then "3".
        if ((unLockConditions != null) && (unLockConditions.getUnlockTimeLimit() > 0)) {
            text += unLockConditions.getUnlockTimeLimit();
        } else {
            text += res.getString(R.string.infinity);
        }

        // Unlock number limit
        text += ("<br/><b>" + res.getString(R.string.unlocknumber_limit) + "</b> ");
        if ((unLockConditions != null) && (unLockConditions.getUnlockNumberLimit() > 0)) {
            text += unLockConditions.getUnlockNumberLimit();
        } else {
            text += res.getString(R.string.infinity);
        }

        // Required credits
        text += ("<br/><b>" + res.getString(R.string.required_credits) + "</b> ");
        // Only exactly -1 maps to infinity here. Unlike the limits above, a credit value of 0 or
        // any other negative prints as a number.
        if (cryptMessage.getRequiredCredits() != -1) {
            text += cryptMessage.getRequiredCredits();
        } else {
            text += res.getString(R.string.infinity);
        }

        // A null or empty caption adds no description line. The caption is HTML-escaped because
        // the whole string is parsed as HTML, so "a<b" becomes "a&lt;b" rather than starting a
        // tag.
        if ((cryptMessage.getCaption() != null) && !("".equalsIgnoreCase(cryptMessage.getCaption()))) {
            text += ("<br/><b>" + res.getString(R.string.description) + "</b> ");
            text += TextUtils.htmlEncode(cryptMessage.getCaption());
        }

        return text;
    }

    /**
     * A null item leaves the row exactly as the previous bind set it. The adapter is passed
     * through only to the delete option.
     */
    public void onBind(final PostMessageItem item,
                       final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (item != null) {
            final Post post = item.getPost();
            // Set before the poster lookup starts so that its callback can tell whether this
            // holder still shows the same post.
            mPost = post;
            BasicMessage message = item.getMessage();

            // For other message types, neither the thumbnail nor the details text is touched here.
            if ("native.crypt.pic".equals(message.getType())) {
                // The cast relies on this type string being used only for CryptMessage instances.
                CryptMessage cryptMessage = (CryptMessage) message;
                String resourceName = "background.thumbnail";
                ImageUtility.loadResourceImage(resourceName, cryptMessage.getResourceRepo(), mThumbnailImg);
                mDetails.setText(Html.fromHtml(getBasicInfo(cryptMessage)));
            }

            Utility.getDataManager(getContext()).getUserBasicInfo(post.getPosterId(), new BaseListener<UserBasicInfo>() {
                @Override
                public void onSuccess(final UserBasicInfo userBasicInfo) {
                    // Reference comparison. If the row was rebound to another post while the
                    // lookup was running, this stale result returns before any view is written.
                    if (mPost != post) {
                        return;
                    }
                    // Show poster info
                    mPosterName.setText(userBasicInfo.getName());
                    ImageUtility.loadProfileThumbnailImage(userBasicInfo.getResources(), mPosterProfileImg);

                    mPosterProfileImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ProfileActivity.class);
                            // The profile screen receives the user info as its toString form,
                            // keyed by the class's simple name.
                            intent.putExtra(UserBasicInfo.class.getSimpleName(), userBasicInfo.toString());
                            getContext().startActivity(intent);
                        }
                    });

                    // Any gender value other than the female constant shows the male icon.
                    if (userBasicInfo.getGender() == ProtocolConstants.GENDER_FEMALE) {
                        mPosterGender.setImageResource(R.drawable.female_64);
                    } else {
                        mPosterGender.setImageResource(R.drawable.male_64);
                    }
                }
            });

            // Update action status
            ActionUtility.targetActionStatsSetup(getContext(), false, "post",
                    post.getPostId(), mStates);
            // Both setups target type "post" with this post's id. The like setup also receives
            // mLike and mLikeIcon, whose state the like click handler below reads.
            ActionUtility.targetPersonalLikeSetup(getContext(), false, "post",
                    post.getPostId(), mLike, mLikeIcon);

            long date = post.getDateCreated();
            mDate.setText(Time.getDate(date));

            // The details screen gets the message body as a string under the CryptMessage simple
            // name, along with the target type, id, author, access type and a request to hide the
            // action bar.
            mPostBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CryptMessageDetailsActivity.class);
                    intent.putExtra(CryptMessage.class.getSimpleName(), post.getBody().toString());
                    intent.putExtra("TargetType", "post");
                    intent.putExtra("TargetId", post.getPostId());
                    intent.putExtra("TargetAuthorId", post.getPosterId());
                    intent.putExtra("accessType", post.getAccessType());
                    intent.putExtra("ShowActionBar", false);
                    getContext().startActivity(intent);
                }
            });

            mLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state of mLike picks the action: not selected likes, selected
                    // unlikes. Both calls receive the stats, button and icon views.
                    if (!mLike.isSelected()) {
                        ActionUtility.like(getContext(), getUserId(), post.getPostId(),
                                post.getPosterId(), mStates, mLike, mLikeIcon);
                    } else {
                        ActionUtility.unlike(getContext(), post.getPostId(),
                                post.getPosterId(), mStates, mLike, mLikeIcon);
                    }
                }
            });

            mComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("TargetType", "post");
                    intent.putExtra("TargetId", post.getPostId());
                    intent.putExtra("TargetAuthorId", post.getPosterId());
                    getContext().startActivity(intent);
                }
            });

            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap. The transparent window background removes
                    // the default dialog frame around the inflated layout.
                    final Dialog optionDialog = new Dialog(v.getContext());
                    optionDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    LayoutInflater li = (LayoutInflater) v.getContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = li.inflate(R.layout.dialog_post_options, null);
                    optionDialog.setContentView(dialogView);

                    final TextView delete = (TextView)dialogView.findViewById(R.id.delete_tv);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the action runs, for both delete and
                            // report.
                            optionDialog.dismiss();
                            // Receives the item and adapter captured from this onBind call, not
                            // whatever the row shows later.
                            OptionUtility.delete(v, item, adapter);
                        }
                    });
                    // Delete appears only on the account user's own posts, and report only on
                    // other users' posts, so exactly one of the two is visible.
                    if (isPosterTheAccountUser(getContext(), post)) {
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                    }

                    final TextView report = (TextView)dialogView.findViewById(R.id.report_tv);
                    report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            optionDialog.dismiss();
                            OptionUtility.report(v, post.getPosterId(), post.getPostId());
                        }
                    });
                    if (isPosterTheAccountUser(getContext(), post)) {
                        report.setVisibility(View.GONE);
                    } else {
                        report.setVisibility(View.VISIBLE);
                    }

                    optionDialog.show();
                }
            });

            // The badge appears on the user's own posts when the access type is non-zero or
            // specific users were granted access. Because of short-circuiting, the user-id list is
            // read only when the access type is 0. For example, type 0 with ids ["u1"] shows the
            // lock, and type -1 shows the block icon.
            if (isPosterTheAccountUser(getContext(), post) &&
                    ((post.getAccessType() != 0)
                            || !post.getAccessUserIds().isEmpty())) {
                mPrivacy.setVisibility(View.VISIBLE);

                // A negative access type opens the block dialog. Any other value reaching here
                // opens the privacy screen.
                if (post.getAccessType() < 0) {
                    mPrivacy.setImageResource(R.drawable.block);
                    mPrivacy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OptionUtility.showBlockDialog(getContext());
                        }
                    });
                } else {
                    mPrivacy.setImageResource(R.drawable.lock);
                    mPrivacy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PrivacyActivity.class);
                            intent.putExtra("accessType", post.getAccessType());
                            // The access ids are copied into a new ArrayList because
                            // putStringArrayListExtra accepts only an ArrayList.
                            intent.putStringArrayListExtra("accessUserIds",
                                    new ArrayList<String>(post.getAccessUserIds()));
                            getContext().startActivity(intent);

                        }
                    });
                }
            } else {
                // Hiding the badge here also clears one left over from a previous bind of this
                // recycled holder.
                mPrivacy.setVisibility(View.GONE);
            }
        }
    }

}
