/*
 * Wraps the header view; the adapter never binds data to it.
 */
package com.alnofen.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PostHeaderHolder extends RecyclerView.ViewHolder {
    public PostHeaderHolder(View v) {
        super(v);
    }
}
