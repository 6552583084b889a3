/*
 * Holds the comment Actions for one target and binds each to a CommentHolder, along with the
 * target type, id and poster id given at construction. CommentFragment appends fetched pages with
 * addActions and puts a newly posted comment first with addActionFront. CommentHolder removes
 * deleted ones with removeAction. No mutator here notifies the RecyclerView, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.alnofen.comment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.protocol.item.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String mTargetType;
    private String mTargetId;
    private String mPosterId;
    /**
     * setActions replaces this reference and getActions hands it out, so callers share the same
     * list object.
     */
    private List<Action> mActions = new ArrayList<>();

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_COMMENT = 1;

    public CommentAdapter(String targetType, String targetId, String posterId) {
        this.mTargetType = targetType;
        this.mTargetId = targetId;
        this.mPosterId = posterId;
    }

    public List<Action> getActions() {
        return mActions;
    }

    public void setActions(List<Action> actions) {
        this.mActions = actions;
    }

    public void addActionFront(Action action) {
        this.mActions.add(0, action);
    }

    public void removeAction(Action action) {
        this.mActions.remove(action);
    }

    /**
     * Items already present (by equals) are skipped, then the whole list is re-sorted by Action's
     * natural order. For example, a list [a, b] given [b, c] gains only c before sorting, so an
     * overlapping page is not shown twice.
     */
    public void addActions(List<Action> actions) {
        for (int i = 0; i < actions.size(); i++) {
            if (!this.mActions.contains(actions.get(i))) {
                this.mActions.add(actions.get(i));
            }
        }
        // Sorting the whole list can also move an item that addActionFront placed at index 0.
        Collections.sort(this.mActions);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COMMENT: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
                return new CommentHolder(v);
            }
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentHolder) {
            Action action = getAction(position);
            ((CommentHolder) holder).onBind(action, this, mTargetType, mTargetId, mPosterId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is compared case-insensitively, so "Comment" and "comment" both bind as
        // comments.
        return mActions.get(position).getActionType().equalsIgnoreCase("comment") ? TYPE_COMMENT : TYPE_UNKNOWN;
    }

    @Override
    public int getItemCount() {
        // setActions may store null, so the count falls back to 0 instead of failing.
        return (mActions != null ? mActions.size() : 0);
    }

    private Action getAction(int position) {
        return (mActions == null) ? null : mActions.get(position);
    }

}
