/*
 * Pairs a post with the message parsed from its body. Items sort newest first by creation date and
 * count as equal when their posts are equal.
 */
package com.alnofen.post;

import com.alnofen.model.message.BasicMessage;
import com.alnofen.protocol.item.Post;

public class PostMessageItem implements Comparable<PostMessageItem> {
    private Post mPost;
    private BasicMessage mMessage;

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post post) {
        this.mPost = post;
    }

    public BasicMessage getMessage() {
        return mMessage;
    }

    public void setMessage(BasicMessage message) {
        this.mMessage = message;
    }

    /**
     * The message is parsed once, here, from the post body; a later setPost does not re-parse it.
     */
    public PostMessageItem(Post post) {
        mPost = post;
        mMessage = BasicMessage.parseFrom(post.getBody());
    }

    /**
     * Returns -1 when this post is newer, e.g. dates 200 and 100 give -1, so sorting puts the
     * larger date first; equal dates give 0.
     */
    @Override
    public int compareTo(PostMessageItem another) {
        int comparison;
        if (mPost.getDateCreated() > another.mPost.getDateCreated()) {
            comparison = -1;
        } else {
            comparison = mPost.getDateCreated() < another.mPost.getDateCreated() ? 1 : 0;
        }
        return comparison;
    }

    /**
     * Only the posts are compared and the message is ignored, which lets addPostMessageItems skip
     * repeated posts.
     */
    @Override
    public boolean equals(Object obj) {
        boolean hasEqualValues;
        if (obj instanceof  PostMessageItem) {
            PostMessageItem postMessageItem = (PostMessageItem) obj;
            hasEqualValues = mPost.equals(postMessageItem.mPost);
        } else {
            hasEqualValues = false;
        }
        return hasEqualValues;
    }
}
