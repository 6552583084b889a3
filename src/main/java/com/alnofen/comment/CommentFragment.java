/*
 * Shows the comments on one target, loads them in pages and posts new ones. onCreate reads the
 * target type, id and author id from the host activity's intent and builds the adapter.
 * onCreateView builds the views once and requests a page, and so does each swipe refresh. The send
 * icon opens a public/private dialog whose result goes to the data manager; on success the new
 * action is shown first. The reply target arrives through EventBus in onEvent and is cleared by
 * CommentActivity on an outside touch.
 */
package com.alnofen.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnofen.android.R;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.protocol.item.action.details.Comment;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.SpacesItemDecoration;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentFragment extends AlnofenFragment {

    private String mTargetType;
    private String mTargetId;
    private String mTargetAuthorId;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView mBack;
    private RelativeLayout mSendLayout;
    private EditText mCommentEditor;
    private ImageView mSend;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Number of actions loaded when the last page was requested; used as both the request offset
     * and the scroll position.
     */
    private int mOffset = 0;

    private CommentAdapter mCommentAdapter;

    /**
     * Null means a plain comment. Otherwise this is the user being replied to, set by onEvent and
     * cleared by clearReplyUser.
     */
    private UserBasicInfo mReplyUser;

    public UserBasicInfo getReplyUser() {
        return mReplyUser;
    }

    /**
     * This reads mCommentEditor, so it may only be called after onCreateView has built the views.
     */
    public void clearReplyUser() {
        mReplyUser = null;
        mCommentEditor.setHint(R.string.comment_hint);
    }

    public RelativeLayout getSendLayout() {
        return mSendLayout;
    }

    public EditText getCommentEditor() {
        return mCommentEditor;
    }

    public void cleanCommentFocus() {
        if (mCommentEditor.isFocused()) {
            mCommentEditor.clearFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras missing from the intent leave these fields null, and they are passed on to the
        // adapter and the requests as they are.
        Intent intent = getActivity().getIntent();
        mTargetType = intent.getStringExtra("TargetType");
        mTargetId = intent.getStringExtra("TargetId");
        mTargetAuthorId = intent.getStringExtra("TargetAuthorId");

        if (mCommentAdapter == null) {
            mCommentAdapter = new CommentAdapter(mTargetType, mTargetId, mTargetAuthorId);
        }

        // Registering here is paired with unregistering in onDestroy; without it, onEvent never
        // receives reply targets.
        EventBus.getDefault().register(this);
    }

    private void getComments() {
        // The offset is the current list size. For example, with 10 comments loaded, the next
        // request asks for 10 more starting at 10.
        mOffset = mCommentAdapter.getActions().size();
        int limit = 10;

        getDataManager().getActionsByTarget(mTargetType, mTargetId, "comment",
                mOffset, limit, new BaseListener<List<Action>>() {
            @Override
            public void onPreExecute() {
                // Posting defers setRefreshing to the view's message queue, so it runs on the UI
                // thread after any pending layout.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onSuccess(List<Action> actions) {
                mCommentAdapter.addActions(actions);
                mCommentAdapter.notifyDataSetChanged();

                // With reverse layout, this scrolls to index mOffset, where the new page starts as
                // long as sorting keeps the new items after the old ones.
                mRecyclerView.scrollToPosition(mOffset);
            }

            @Override
            public void onFinally() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void comment() {
        // A fresh dialog is built on every send tap, capturing the reply target as it is at that
        // moment.
        final Dialog adb = new Dialog(getActivity());
        adb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_comment, null);
        adb.setContentView(customView);
        final CheckBox publicCheckBox = (CheckBox)customView.findViewById(R.id.public_checkBox);
        final CheckBox privateCheckBox = (CheckBox)customView.findViewById(R.id.private_checkBox);
        // When replying, the private option's label names the reply user.
        if (mReplyUser != null) {
            privateCheckBox.setText("Private: Only the poster, " + mReplyUser.getName() + " and you can see");
        }
        // The two boxes mirror each other. setChecked only notifies on a real state change, so the
        // pair settles without looping.
        publicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                privateCheckBox.setChecked(!isChecked);
            }
        });
        privateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                publicCheckBox.setChecked(!isChecked);
            }
        });
        final ImageView commentImg = (ImageView) customView.findViewById(R.id.comment_img);
        final ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        Button ok = (Button)customView.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is built locally so it can be inserted into the list on success
                // without reloading.
                final Action action = new Action().setActorId(getAccount().getUserId());
                // Include access is the starting value, kept only for private posts; public posts
                // switch to exclude below.
                action.setActionType("comment").setAccessType(ProtocolConstants.ACCESS_TYPE_INCLUDE);
                Comment comment = new Comment(mCommentEditor.getText().toString());
                if (mReplyUser != null)
                    comment.setReplyUserId(mReplyUser.getUserId());
                action.setDetails(comment.toString());

                // For a private post, the visible users are you, the target author and any reply
                // user. The Set drops duplicates, for example when the author is also the reply
                // user. For a public post the list stays null.
                Set<String> accessUserIds = null;
                if (privateCheckBox.isChecked()) {
                    accessUserIds = new HashSet<>();
                    accessUserIds.add(getAccountUserId());
                    accessUserIds.add(mTargetAuthorId);
                    if (mReplyUser != null) {
                        accessUserIds.add(mReplyUser.getUserId());
                    }
                } else {
                    action.setAccessType(ProtocolConstants.ACCESS_TYPE_EXCLUDE);
                }
                action.setAccessUserIds(accessUserIds);

                // The request takes its fields from the local action, so what is sent and what is
                // displayed match.
                getDataManager().action(action.getActionType(), mTargetAuthorId, mTargetType, mTargetId,
                        action.getDetails(), action.getAccessType(), action.getAccessUserIds(),
                        new BaseListener<String>() {
                    @Override
                    public void onPreExecute() {
                        commentImg.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String info) {
                        // Dropping the cached stats and posting the bus event lets other screens
                        // refresh their counts.
                        ActionUtility.removeTargetActionStatsMemCache(getActivity(), mTargetType, mTargetId);
                        EventBus.getDefault().post(new BusEvent("action stats update"));
                        // The response must be a JSON object with an "id" member. It becomes the
                        // action id, which a later delete from this list sends back.
                        JsonObject body = new JsonParser().parse(info).getAsJsonObject();
                        action.setActionId(body.get("id").getAsString());
                        // The creation time is set from the local clock, since the response's id
                        // is the only field read.
                        action.setDateCreated(System.currentTimeMillis());
                        mCommentAdapter.addActionFront(action);
                        mCommentAdapter.notifyDataSetChanged();

                        // The editor is cleared only on success, so the text survives a failed
                        // post.
                        mCommentEditor.getText().clear();

                        adb.dismiss();
                    }

                    @Override
                    public void onFinally() {
                        // onFinally restores the send icon whether or not the post succeeded,
                        // leaving the dialog usable for a retry.
                        commentImg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        adb.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mMainView persists across onCreateView calls, so widgets and listeners are set up once.
        // The getComments call below still runs on every call.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_comment, container, false);

            mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
            mLayoutManager = new LinearLayoutManager(getActivity());
            // Reverse layout with stack-from-end puts index 0 at the bottom next to the editor, so
            // a comment added with addActionFront appears right above the input.
            mLayoutManager.setReverseLayout(true);
            mLayoutManager.setStackFromEnd(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
            mRecyclerView.setAdapter(mCommentAdapter);
            mRecyclerView.setHasFixedSize(true);

            mBack = (ImageView)mMainView.findViewById(R.id.back_btn);
            mBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            mSendLayout = (RelativeLayout)mMainView.findViewById(R.id.send_layout);
            mCommentEditor = (EditText)mMainView.findViewById(R.id.comment_edittext);
            mCommentEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only text such as "   " trims to empty and keeps the send icon
                    // disabled.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        mSend.setEnabled(false);
                    } else {
                        mSend.setEnabled(true);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            mSend = (ImageView)mMainView.findViewById(R.id.send_img);
            mSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment();
                }
            });
            // The editor starts empty, so sending starts disabled until the watcher sees real
            // text.
            mSend.setEnabled(false);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe fetches the next page after those already loaded rather than
                    // reloading from the start.
                    getComments();
                }
            });
        }

        getComments();
        return mMainView;
    }

    public void onEvent(UserBasicInfo replyUser) {
        mReplyUser = replyUser;
        mCommentEditor.setHint("@" + replyUser.getName() + ":");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering reply targets to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
