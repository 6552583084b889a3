/*
 * Shows the details of an encrypted message. onCreate parses the message and its target type, id
 * and author id from intent extras, then wires the back, report or block, pay credits, unlock,
 * like and comment controls. Each onResume starts two asynchronous data manager requests, one for
 * the author's basic info and one for the viewer's play and pay credits actions, and each callback
 * fills its views with HTML built from string resources. A successful payment stores the new
 * credit balance on the account and runs the message request again.
 */
package com.alnofen.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.comment.CommentActivity;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.UnLockConditions;
import com.alnofen.profile.ProfileActivity;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.unlock.UnlockActivity;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Utility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CryptMessageDetailsActivity extends AlnofenFragmentActivity {

    /**
     * Compares the message's author id with the signed-in account's user id. It relies on
     * mCryptMessage, which onCreate parses before the first call.
     */
    public boolean isUserTheAuthor() {
        return this.mCryptMessage.getAuthorId().equals(getAccount().getUserId());
    }

    private CryptMessage mCryptMessage;
    private String mTargetId;
    private String mTargetType;
    private String mTargetAuthorId;
    /**
     * Read from the accessType extra, and 0 when the extra is absent. A negative value marks the
     * author's post as blocked.
     */
    private int mAccessType;
    /**
     * From the ShowActionBar extra, false when absent. Decides whether the like and comment bar is
     * shown.
     */
    private boolean mShowActionStateBar;

    private ImageView mBackBtn;
    private ImageView mPayCreditsBtn;
    /**
     * Shared by the pay button's click handler and the listener set in onCreate.
     */
    private PayCreditsDialog mPayCreditsDialog;


    private ImageView mReportBtn;
    private TextView mUnlock;

    /**
     * Taken from mCryptMessage each time the message info is built. When it is null, both limits
     * show as infinity.
     */
    private UnLockConditions mUnLockConditions;

    //action bar
    private LinearLayout mActionLayout;
    private LinearLayout mLike;
    private ImageView mLikeIcon;
    private LinearLayout mComment;

    private void setupAuthorInfo() {

        // The callback fills in the author block. It runs again on every onResume, so the view
        // shows the latest author data.
        this.getDataManager().getUserBasicInfo(mTargetAuthorId, new BaseListener<UserBasicInfo>() {
            @Override
            public void onSuccess(final UserBasicInfo authorInfo) {
                //set author profile
                ImageView profileImg = ((ImageView) findViewById(R.id.author_profile_img));
                // An empty user id gets the default profile image and no tap handler, since there
                // is no profile to open.
                if ("".equals(authorInfo.getUserId())) {
                    profileImg.setImageResource(R.drawable.profile);
                } else {
                    ImageUtility.loadProfileThumbnailImage(authorInfo.getResources(), profileImg);

                    //go to profile activity
                    profileImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(CryptMessageDetailsActivity.this, ProfileActivity.class);
                            intent.putExtra(UserBasicInfo.class.getSimpleName(), authorInfo.toString());
                            CryptMessageDetailsActivity.this.startActivity(intent);
                        }
                    });
                }


                TextView authorInfoTV = (TextView) findViewById(R.id.author_info);
                // Any gender value other than the female and male constants is shown as unknown.
                String gender = "unknown";
                if (authorInfo.getGender() == ProtocolConstants.GENDER_FEMALE) {
                    gender = "female";
                } else if (authorInfo.getGender() == ProtocolConstants.GENDER_MALE) {
                    gender = "male";
                }
                // The name is HTML-encoded because the text is parsed as HTML below. A name such
                // as a<b> would otherwise turn into markup.
                String info = "<b>" + CryptMessageDetailsActivity.this.getResources().getString(R.string.author_name) + "</b> " + TextUtils.htmlEncode(String.valueOf(authorInfo.getName())) +
                        "<br/><b>" + CryptMessageDetailsActivity.this.getResources().getString(R.string.author_id) + "</b> " + authorInfo.getUserSequenceId();
                info += "<br/><b>" + CryptMessageDetailsActivity.this.getResources().getString(R.string.author_gender) + "</b> " + gender;
                info += "<br/>";
                authorInfoTV.setText(Html.fromHtml(info));

            }
        });
    }

    private void setupMessageInfo() {
        // Only play and pay credits actions are fetched. Plays are counted for the unlock number,
        // and a pay credits action drives the paid check and the unlock skip line.
        Set<String> actionTypes = new HashSet<String>();
        actionTypes.add("play");
        actionTypes.add("pay credits");
        this.getDataManager().getPersonalActionsByTarget(true, this.mTargetType, this.mTargetId, actionTypes,new BaseListener<List<Action>>() {
            @Override
            public void onSuccess(final List<Action> actions) {
                TextView messageInfoTV = (TextView) findViewById(R.id.message_info);


                // Only non-authors get the pay button. It starts INVISIBLE in onCreate, and the
                // required credits check below can hide it again.
                if (!isUserTheAuthor()) {
                    mPayCreditsBtn.setVisibility(View.VISIBLE);
                    mPayCreditsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The actions list is the one fetched for this callback. After a
                            // payment, setupMessageInfo runs again and rebinds this handler with
                            // the new list, so a second tap shows the credits paid toast.
                            if (ActionUtility.hasPaidCredits(actions)) {
                                Utility.showToastText(CryptMessageDetailsActivity.this, CryptMessageDetailsActivity.this.getString(R.string.credits_paid));
                            } else if (!mPayCreditsDialog.isAdded()) {
                                mPayCreditsDialog.show(CryptMessageDetailsActivity.this.getSupportFragmentManager(), PayCreditsDialog.class.getSimpleName());
                            }
                        }
                    });

                }

                mUnlock.setVisibility(View.VISIBLE);
                mUnLockConditions = mCryptMessage.getUnLockConditions();
                String messageInfo = "<br/><b>" + getResources().getString(R.string.unlocktime_limit) + "</b> ";
                // A limit above 0 is shown as its number, while 0, a negative value or missing
                // conditions show infinity. For example, a time limit of 30 shows 30, and a limit
                // of 0 shows the infinity string.
                if (mUnLockConditions != null && mUnLockConditions.getUnlockTimeLimit() > 0) {
                    messageInfo += mUnLockConditions.getUnlockTimeLimit();
                } else {
                    messageInfo += getResources().getString(R.string.infinity);
                }

                messageInfo += "<br/><b>" + getResources().getString(R.string.unlocknumber_limit) + "</b> ";
                if (mUnLockConditions != null && mUnLockConditions.getUnlockNumberLimit() > 0) {
                    messageInfo += mUnLockConditions.getUnlockNumberLimit();
                } else {
                    messageInfo += getResources().getString(R.string.infinity);
                }
                // The count comes from ActionUtility.numPlays over the actions fetched for this
                // callback.
                messageInfo += "<br/><b>" + getResources().getString(R.string.unlock_number) + "</b> " + ActionUtility.numPlays(actions);
                // For the author, an extra note follows the count.
                if (isUserTheAuthor()) {
                    messageInfo += " " + CryptMessageDetailsActivity.this.getString(R.string.unlock_number_4_author) + " ";
                }

                messageInfo += "<br/>";
                messageInfo += "<br/><b>" + getResources().getString(R.string.required_credits) + "</b> ";
                // A value of -1 is shown as infinity and hides the pay button. This runs after the
                // non-author branch above made the button visible, so the hiding wins.
                if (mCryptMessage.getRequiredCredits() != -1) {
                    messageInfo += mCryptMessage.getRequiredCredits();
                } else {
                    messageInfo += getResources().getString(R.string.infinity);
                    mPayCreditsBtn.setVisibility(View.INVISIBLE);
                }


                messageInfo += "<br/><b>" + getResources().getString(R.string.unlock_skip) + "</b> ";
                if (ActionUtility.hasPaidCredits(actions)) {
                    messageInfo += " " + getResources().getString(R.string.yes);
                } else {
                    messageInfo += " " + getResources().getString(R.string.no);
                }

                messageInfoTV.setText(Html.fromHtml(messageInfo));

                TextView descriptionTV = (TextView) findViewById(R.id.description);
                // A caption that is empty, or the text null in any letter case, leaves the
                // description view untouched.
                if (!"".equalsIgnoreCase(mCryptMessage.getCaption()) && !"null".equalsIgnoreCase(mCryptMessage.getCaption())) {
                    descriptionTV.setText(Html.fromHtml("<br/><b>" + getResources().getString(R.string.description) + "</b> " + TextUtils.htmlEncode(String.valueOf(mCryptMessage.getCaption()))));
                }
            }
        });
    }

    private void setupInfos() {
        // The two requests run independently and either callback may finish first. Each one writes
        // only its own views.
        setupAuthorInfo();
        setupMessageInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crypt_post_details);
        Intent intent = getIntent();
        // Must run before isUserTheAuthor is called below. These extras use the same keys that the
        // unlock click forwards to UnlockActivity.
        this.mCryptMessage = (CryptMessage) BasicMessage.parseFrom(intent.getStringExtra(CryptMessage.class.getSimpleName()));
        this.mTargetType = intent.getStringExtra("TargetType");
        this.mTargetId = intent.getStringExtra("TargetId");
        this.mTargetAuthorId = intent.getStringExtra("TargetAuthorId");

        this.mAccessType = intent.getIntExtra("accessType", 0);

        this.mShowActionStateBar = intent.getBooleanExtra("ShowActionBar", false);


        this.mBackBtn = (ImageView) this.findViewById(R.id.back_btn);
        this.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        this.mReportBtn = (ImageView) this.findViewById(R.id.report_btn);
        // Reporting applies only to posts, so for other target types the button is hidden here.
        // The branches below change only its image and listener, or hide it, so it stays hidden
        // for those types.
        if (!"post".equals(this.mTargetType)) {
            this.mReportBtn.setVisibility(View.GONE);

        }
        // Authors cannot report their own post. A blocked post, with a negative access type, shows
        // a block icon that opens the block dialog; otherwise the button is hidden. Other viewers
        // report the author and the target.
        if (isUserTheAuthor()) {
            if (mAccessType < 0) {
                //show block image when this post has been blocked
                this.mReportBtn.setImageResource(R.drawable.block);
                this.mReportBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionUtility.showBlockDialog(v.getContext());
                    }
                });
            }else{
                this.mReportBtn.setVisibility(View.GONE);
            }
        } else {
            this.mReportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionUtility.report(v, mTargetAuthorId, mTargetId);
                }
            });
        }

        this.mPayCreditsBtn = (ImageView) this.findViewById(R.id.pay_credit_btn);
        // Stays hidden until setupMessageInfo decides from the fetched data whether this viewer
        // may pay.
        this.mPayCreditsBtn.setVisibility(View.INVISIBLE);
        // after a recreation the fragment manager has put back the shown dialog: it gets the listener again
        this.mPayCreditsDialog = (PayCreditsDialog) getSupportFragmentManager().findFragmentByTag(PayCreditsDialog.class.getSimpleName());
        if (this.mPayCreditsDialog == null) this.mPayCreditsDialog = new PayCreditsDialog();
        // Each getter reads this activity's fields at the moment the dialog calls it, so the
        // dialog sees current values rather than ones captured here.
        this.mPayCreditsDialog.setListener(new PayCreditsDialog.Listener() {
            @Override
            public long getRequiredCredits() {
                return CryptMessageDetailsActivity.this.mCryptMessage.getRequiredCredits();
            }

            @Override
            public String getAuthorId() {
                return CryptMessageDetailsActivity.this.mCryptMessage.getAuthorId();
            }

            @Override
            public void onPayCreditsSuccess(long newCredits) {
                // Stores the balance the dialog reports, then fetches the actions again so the
                // info text and the paid check see the payment.
                getAccount().setCredits(newCredits);

                setupMessageInfo();
            }

            @Override
            public boolean isUserTheAuthor() {
                return CryptMessageDetailsActivity.this.isUserTheAuthor();
            }


            @Override
            public String getTargetType() {
                return CryptMessageDetailsActivity.this.mTargetType;
            }

            @Override
            public String getTargetId() {
                return CryptMessageDetailsActivity.this.mTargetId;
            }

        });

        this.mUnlock = (TextView) this.findViewById(R.id.unlock);
        // Passes the message and its target extras on to UnlockActivity, under the same keys this
        // activity reads.
        this.mUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CryptMessageDetailsActivity.this, UnlockActivity.class);
                intent.putExtra(CryptMessage.class.getSimpleName(), mCryptMessage.toString());

                intent.putExtra("TargetType", mTargetType);
                intent.putExtra("TargetId", mTargetId);
                intent.putExtra("TargetAuthorId", mTargetAuthorId);
                CryptMessageDetailsActivity.this.startActivity(intent);
            }
        });

        //action bar
        this.mActionLayout = (LinearLayout) this.findViewById(R.id.action_layout);
        if (this.mShowActionStateBar) {
            this.mActionLayout.setVisibility(View.VISIBLE);
            //like
            this.mLike = (LinearLayout) this.findViewById(R.id.like_btn);
            this.mLikeIcon = (ImageView) this.findViewById(R.id.like_img);
            ActionUtility.targetPersonalLikeSetup(CryptMessageDetailsActivity.this, false, "post", mTargetId, this.mLike, this.mLikeIcon);
            this.mLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The like layout's selected state decides the toggle: when not selected, a
                    // like is sent, and when selected, an unlike is sent. Both calls receive the
                    // layout and its icon.
                    if (!mLike.isSelected()) {
                        ActionUtility.like(CryptMessageDetailsActivity.this, CryptMessageDetailsActivity.this.getAccount().getUserId(), mTargetId, mTargetAuthorId, null, mLike, mLikeIcon);
                    } else {
                        ActionUtility.unlike(CryptMessageDetailsActivity.this, mTargetId, mTargetAuthorId, null, mLike, mLikeIcon);
                    }
                }
            });
            this.mComment = (LinearLayout) this.findViewById(R.id.comment_btn);
            this.mComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CryptMessageDetailsActivity.this, CommentActivity.class);
                    // The comment screen always gets the target type post, whatever mTargetType
                    // holds.
                    intent.putExtra("TargetType", "post");
                    intent.putExtra("TargetId", mTargetId);
                    intent.putExtra("TargetAuthorId", mTargetAuthorId);
                    CryptMessageDetailsActivity.this.startActivity(intent);
                }
            });

        } else {
            this.mActionLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the info here rather than in onCreate refreshes it when the user comes back
        // from the unlock, profile or comment screens.
        setupInfos();
    }
}
