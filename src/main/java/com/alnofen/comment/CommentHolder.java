/*
 * Shows one comment row and wires its actions. onBind fills the text, privacy icon and date at
 * once, then fetches the actor's info (and the reply user's, if any) to fill the name, avatar,
 * gender and click handlers. mAction lets those async results see whether the row was rebound
 * meanwhile. Tapping your own comment opens a delete dialog, tapping someone else's posts them as
 * reply target, and the target's poster can long-press a comment to delete it.
 */
package com.alnofen.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.privacy.PrivacyActivity;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.Comment;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Time;
import com.alnofen.utility.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentHolder extends RecyclerView.ViewHolder {

    public interface OnCommentClickListener {
        void onCommentClick(UserBasicInfo userInfo);
    }

    private LinearLayout mContentLayout;
    private ImageView mProfile;
    private ImageView mGender;
    private TextView mName;
    private TextView mContent;
    private TextView mDate;
    private ImageView mPrivacy;
    private Action mAction; // the action bound last: a lookup for an earlier one, ending late, is dropped

    private OnCommentClickListener mOnCommentClickListener;

    public OnCommentClickListener getOnCommentClickListener() {
        return mOnCommentClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.mOnCommentClickListener = onCommentClickListener;
    }

    public CommentHolder(View itemView) {
        super(itemView);
        mProfile = (ImageView) itemView.findViewById(R.id.profile_img);
        mGender = (ImageView) itemView.findViewById(R.id.gender_img);
        mName = (TextView) itemView.findViewById(R.id.name_tv);
        mContent = (TextView) itemView.findViewById(R.id.content_tv);
        mPrivacy = (ImageView) itemView.findViewById(R.id.privacy_img);
        mDate = (TextView) itemView.findViewById(R.id.date_tv);
        mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
    }

    public void setGender(int res) {
        mGender.setImageResource(res);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    // Escapes user text before it is embedded in HTML markup
    private static String escape(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Returns false if the context, account, its user id or userId is null; otherwise compares the
     * ids case-insensitively.
     */
    private boolean userIsAccountUser(Context context, String userId) {
        if (context == null || Utility.getAccount(context) == null
                || Utility.getAccount(context).getUserId() == null || userId == null)
            return false;
        return Utility.getAccount(context).getUserId().equalsIgnoreCase(userId);
    }

    /**
     * On confirm, the action id is sent to the data manager for removal. On success the row leaves
     * the adapter, the cached stats are dropped, a bus event is posted and the dialog closes. On
     * failure the dialog stays open with its icon restored.
     */
    private void delete(View v, final Action action, final CommentAdapter actionAdapter,
                        final String targetType, final String targetId) {
        final Dialog deleteDialog = new Dialog(v.getContext());
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater)v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(customView);
        final ImageView trashImg = (ImageView)customView.findViewById(R.id.trash_img);
        final ProgressBar progressBar = (ProgressBar)customView.findViewById(R.id.progressBar);
        Button ok = (Button)customView.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data manager is looked up through the row's context, not through the
                // dialog's clicked view.
                Utility.getDataManager(getContext()).removeAction(action.getActionId(), new BaseListener<Void>() {
                    @Override
                    public void onPreExecute() {
                        trashImg.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onSuccess(Void v) {
                        actionAdapter.removeAction(action);
                        actionAdapter.notifyDataSetChanged();
                        ActionUtility.removeTargetActionStatsMemCache(getContext(), targetType, targetId);
                        EventBus.getDefault().post(new BusEvent("action stats update"));
                        deleteDialog.dismiss();
                    }
                    @Override
                    public void onFinally() {
                        trashImg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        Button cancel = (Button)customView.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public void onBind(final Action action, final CommentAdapter actionAdapter,
                       final String targetType, final String targetId, final String posterId) {
        // A null action leaves the row showing whatever it was last bound to.
        if (action == null) {
            return;
        }
        // This is recorded before the lookups start, so their callbacks can compare it against
        // their own action.
        mAction = action;
        // For other users' comments the tap listener is cleared now and set again once actor info
        // arrives. This keeps a recycled row from keeping a previous binding's delete handler.
        if (userIsAccountUser(itemView.getContext(), action.getActorId())) {
            mContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(v, action, actionAdapter, targetType, targetId);
                }
            });
        } else {
            mContentLayout.setOnClickListener(null);
        }

        final Comment comment = Comment.parseComment(action.getDetails());

        // The content text is only replaced for comment actions.
        if (action.getActionType().equalsIgnoreCase("comment")) {
            String contentHtml = "<body><small> " + escape(comment.getContent()) + "</small></body>";
            mContent.setText(Html.fromHtml(contentHtml));
        }

        Utility.getDataManager(getContext()).getUserBasicInfo(
                action.getActorId(), new BaseListener<UserBasicInfo>() {
            @Override
            public void onSuccess(final UserBasicInfo actorInfo) {
                if (mAction != action) {
                    return;
                }
                // A null or empty reply id shows only the actor's name. Otherwise a second lookup
                // builds "Actor @ReplyUser".
                if (comment.getReplyUserId() != null && !comment.getReplyUserId().isEmpty()) {
                    Utility.getDataManager(getContext()).getUserBasicInfo(comment.getReplyUserId(),
                            new BaseListener<UserBasicInfo>() {
                        @Override
                        public void onSuccess(UserBasicInfo userInfo) {
                            // This is checked again because the row can be rebound between the
                            // first and second lookup.
                            if (mAction != action) {
                                return;
                            }
                            String nameHtml = "<body><b>" + "<font color=\"#6495ED\">" + escape(actorInfo.getName())
                                    + "</font></b> @" + "<font color=\"#6495ED\">" + escape(userInfo.getName())
                                    + "</font></body>";
                            mName.setText(Html.fromHtml(nameHtml));
                        }
                    });
                } else {
                    String nameHtml = "<body><b>" + "<font color=\"#6495ED\">" + escape(actorInfo.getName())
                            + "</font></b></body>";
                    mName.setText(Html.fromHtml(nameHtml));
                }

                if ("".equals(actorInfo.getUserId())) {
                    mProfile.setImageResource(R.drawable.profile);
                } else {
                    ImageUtility.loadProfileThumbnailImage(actorInfo.getResources(), mProfile);
                }
                mProfile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ProfileActivity.class);
                        // The profile screen gets the actor as the string form of actorInfo under
                        // the class's simple name.
                        intent.putExtra(UserBasicInfo.class.getSimpleName(), actorInfo.toString());
                        getContext().startActivity(intent);
                    }
                });

                // Any gender other than the female constant shows the male icon.
                if (actorInfo.getGender() == ProtocolConstants.GENDER_FEMALE) {
                    setGender(R.drawable.female_64);
                } else {
                    setGender(R.drawable.male_64);
                }

                // The posted actorInfo is what CommentFragment.onEvent takes as the reply target.
                if (!userIsAccountUser(mContentLayout.getContext(), action.getActorId())) {
                    mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(actorInfo);
                        }
                    });
                }

                // The poster of the target may delete any comment by long press, in addition to
                // comment authors deleting their own by tap.
                if (userIsAccountUser(mContentLayout.getContext(), posterId)) {
                    mContentLayout.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            delete(v, action, actionAdapter, targetType, targetId);
                            return true;
                        }
                    });
                } else {
                    mContentLayout.setOnLongClickListener(null);
                }
            }
        });

        // The icon is hidden only when the access type is 0 and no user ids are listed; anything
        // else shows it and links to PrivacyActivity.
        if (action.getAccessType() == 0 && (action.getAccessUserIds()== null || action.getAccessUserIds().isEmpty())) {
            mPrivacy.setVisibility(View.INVISIBLE);
        } else {
            mPrivacy.setVisibility(View.VISIBLE);
            mPrivacy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PrivacyActivity.class);
                    intent.putExtra("accessType", action.getAccessType());
                    // The ids are copied into an ArrayList because putStringArrayListExtra needs
                    // one; null becomes an empty list.
                    intent.putStringArrayListExtra("accessUserIds", action.getAccessUserIds() == null ? new ArrayList<String>() : new ArrayList<>(action.getAccessUserIds()));
                    getContext().startActivity(intent);
                }
            });
        }

        // For a comment just posted from this screen, this is the local time set when it was
        // posted.
        long date = action.getDateCreated();
        mDate.setText(Time.getDate(date));
    }
}
