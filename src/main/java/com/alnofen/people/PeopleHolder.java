/*
 * Holds the views of one people row, looked up once in the constructor so that binding does not
 * search the view tree again, and exposes setters for the row's text, images and divider.
 */
package com.alnofen.people;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;

public class PeopleHolder extends RecyclerView.ViewHolder {
    private TextView mID;
    private TextView mName;
    private ImageView mProfile;
    private ImageView mGender;
    private View mDivider;

    /**
     * Each lookup expects its id to exist in the inflated layout. A missing id leaves that field
     * null, and its setter then throws.
     */
    public PeopleHolder(View itemView) {
        super(itemView);

        if (mID == null) {
            mID = (TextView) itemView.findViewById(R.id.id_tv);
        }
        if (mName == null) {
            mName = (TextView) itemView.findViewById(R.id.name_tv);
        }
        if (mProfile == null) {
            mProfile = (ImageView) itemView.findViewById(R.id.profile_img);
        }
        if (mGender == null) {
            mGender = (ImageView) itemView.findViewById(R.id.gender_img);
        }
        if (mDivider == null) {
            mDivider = itemView.findViewById(R.id.divider);
        }
    }

    public void setId(String id) {
        this.mID.setText(id);
    }

    public void setName(String name) {
        this.mName.setText(name);
    }

    public TextView getID() {
        return this.mID;
    }
    public TextView getName() {
        return this.mName;
    }

    public ImageView getProfile(){
        return this.mProfile;
    }
    public void setProfile(int resource){
        this.mProfile.setImageResource(resource);
    }
    /**
     * Passing 0 clears the image.
     */
    public void setGender(int resource){
        this.mGender.setImageResource(resource);
    }
    public View getDivider() {return this.mDivider; }
    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same height
     * as the others.
     */
    public void hideDivider() {
        this.mDivider.setVisibility(View.INVISIBLE);
    }

    public void showDivider() {
        this.mDivider.setVisibility(View.VISIBLE);
    }


}
