/*
 * Wraps one PostMessageItem, set at construction and read back unchanged.
 */
package com.alnofen.post;

public class RemovePostEvent {
    private PostMessageItem mItem;

    public RemovePostEvent(PostMessageItem item) {
        mItem = item;
    }

    public PostMessageItem getPostMessageItem() {
        return mItem;
    }
}
