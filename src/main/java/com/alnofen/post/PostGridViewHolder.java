/*
 * Shows one post as a grid cell, with a thumbnail for picture messages and a stats line for the
 * post, and opens the detail screen when the thumbnail is tapped. The adapter calls onBind for
 * each position, and the holder keeps only its two views between binds.
 */
package com.alnofen.post;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.model.message.BasicMessage;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.protocol.item.Post;
import com.alnofen.utility.ActionUtility;
import com.alnofen.utility.ImageUtility;

public class PostGridViewHolder extends RecyclerView.ViewHolder {

    private ImageView mThumbnailImg;
    private TextView mStates;

    public PostGridViewHolder(View itemView) {
        super(itemView);
        mThumbnailImg = (ImageView)itemView.findViewById(R.id.thumbnail_img);
        // Set up the states TextView
        mStates = (TextView) itemView.findViewById(R.id.states_tv);
        mStates.setText("");
    }

    private Context getContext() {
        return itemView.getContext();
    }

    public void onBind(PostMessageItem item, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // A null item leaves the views as they were.
        if (item != null) {
            final Post post = item.getPost();
            BasicMessage message = item.getMessage();

            boolean showUser = false;
            String targetType = "post";
            String targetId = post.getPostId();
            // Stats are set up for the post itself, with the user display turned off.
            ActionUtility.targetActionStatsSetup(getContext(), showUser, targetType, targetId, mStates);

            // Only messages of this type load a thumbnail; the cast relies on such messages being
            // CryptMessage instances.
            if ("native.crypt.pic".equals(message.getType())) {
                CryptMessage cryptMessage = (CryptMessage) message;
                String resourceName = "background.thumbnail";
                ImageUtility.loadResourceImage(resourceName, cryptMessage.getResourceRepo(), mThumbnailImg);
            }

            mThumbnailImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The detail screen receives the post body as a string under the CryptMessage
                    // class's simple name, plus the post's target type, id, author and access
                    // type, and a flag to show the action bar.
                    Intent intent = new Intent(getContext(), CryptMessageDetailsActivity.class);
                    intent.putExtra(CryptMessage.class.getSimpleName(), post.getBody().toString());
                    intent.putExtra("TargetType", "post");
                    intent.putExtra("TargetId", post.getPostId());
                    intent.putExtra("TargetAuthorId", post.getPosterId());
                    intent.putExtra("accessType", post.getAccessType());
                    intent.putExtra("ShowActionBar", true);

                    getContext().startActivity(intent);
                }
            });
        }
    }
}
