/*
 * Shows the logged-in account's profile settings and lets the user change name and gender.
 * onCreate wires the views and then requests personal info, and update() redraws the text fields
 * from the account both before and after that request. The name field stays unfocusable until
 * touched. While it has focus, a touch outside it, caught in dispatchTouchEvent, hides the
 * keyboard and saves the name through updateName. Name and gender changes are sent with
 * updateUserInfo. Only on success are they written to the account and announced with a "profile
 * update" event on the default EventBus.
 */
package com.alnofen.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.ImageUtility;
import com.alnofen.utility.Utility;

import de.greenrobot.event.EventBus;

public class ProfileSettingsActivity extends AlnofenFragmentActivity {

    private ImageView mBack;
    private ImageView mProfileImg;
    private TextView mUserId;
    private TextView mUserEmail;
    private TextView mUserGender;
    private EditText mNameEditor;
    private TextView mUserCredits;
    private TextView mUserDailyBonus;
    /**
     * Created once in onCreate and shown from the daily bonus label. Its onActive callback reruns
     * updateTags.
     */
    private ActivationDialog mActivationDialog;

    /**
     * Sees touches before any child does, so a tap anywhere outside the focused name field ends
     * editing. The event is still passed on to super afterwards, so the tapped view gets its
     * click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(mNameEditor.isFocused()){
                // user's touch on screen (out of edittext)
                // hide keyboard and remove focus from edittext
                Rect outRect = new Rect();
                // The field's visible rectangle is compared with the raw touch point. A touch
                // inside it leaves editing alone.
                mNameEditor.getGlobalVisibleRect(outRect);

                if(!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    mNameEditor.clearFocus();
                    // An unfocusable field cannot take focus back until the touch listener in
                    // onCreate makes it focusable again. The name is then checked and saved before
                    // the keyboard is hidden.
                    mNameEditor.setFocusable(false);
                    // check name
                    updateName();
                    //hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
                    // Clears any validation error left on the field, since by now the name has
                    // either been sent or restored.
                    mNameEditor.setError(null);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The daily bonus label becomes a button only when the bonus is zero or below and the account
     * is neither anonymous nor active. For example, bonus 0 on an inactive registered account can
     * be tapped to activate, while bonus 3 shows "3" as plain gray text. Credits are refreshed in
     * either case.
     */
    private void updateTags() {
        //for user to click and activate
        if(getAccount().getDailyBonus() <= 0 && !getAccount().isAnonymousUser() && !getAccount().isActive()){
            mUserDailyBonus.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // isAdded stops a second tap from showing the fragment again while it is still
                    // attached.
                    if(!mActivationDialog.isAdded())
                        mActivationDialog.show(getSupportFragmentManager(), ActivationDialog.class.getSimpleName());
                }

            });
        }else{
            // In every other case the label is styled as plain text and its listener removed. A
            // label that was clickable before activation therefore stops being a button when
            // onActive reruns this.
            mUserDailyBonus.setTextColor(getResources().getColor(R.color.gray));
            mUserDailyBonus.setClickable(false);
            mUserDailyBonus.setPadding(0,0,0,0);// remove padding
            mUserDailyBonus.setBackgroundColor(Color.TRANSPARENT);
            mUserDailyBonus.setText(String.valueOf(getAccount().getDailyBonus()));
            mUserDailyBonus.setOnClickListener(null);// clear listener
        }
        mUserCredits.setText(String.valueOf(getAccount().getCredits()));
    }

    /**
     * An invalid name is replaced by the stored account name. A valid one is sent only when it
     * differs from the stored name, so leaving the field unchanged makes no request.
     */
    private void updateName() {
        if (Utility.validateUserName(this, mNameEditor)) {
            final String name = mNameEditor.getText().toString();
            if (!getAccount().getUserName().equals(name)) {
                // Only the name argument is filled here. The gender dialog calls the same method
                // with null in this place and the gender in the next.
                getDataManager().updateUserInfo(name, -1, null, null, new BaseListener<Void>(){
                    private ProgressDialog progress;

                    @Override
                    public void onPreExecute() {
                        // A progress dialog stays up until onFinally dismisses it.
                        progress = ProgressDialog.show(ProfileSettingsActivity.this, "",
                                "Updating ...", true);
                    }

                    @Override
                    public void onSuccess(Void v) {
                        // The account is changed only after the request succeeds, and a "profile
                        // update" event is then posted for subscribers.
                        getAccount().setUserName(name);
                        mNameEditor.setText(getAccount().getUserName());
                        EventBus.getDefault().post(new BusEvent("profile update"));
                        Utility.showToastText(ProfileSettingsActivity.this, "Update Done!");
                    }

                    @Override
                    public void onFinally() {
                        progress.dismiss();
                    }
                });
            }
        }else{
            mNameEditor.setText(getAccount().getUserName());
        }
    }

    /**
     * Any gender value other than the male and female constants shows as "unknown".
     */
    private void setGender(){
        String gender = "unknown";
        if (getAccount().getGender() == ProtocolConstants.GENDER_MALE) {
            gender = "male";
        } else if (getAccount().getGender() == ProtocolConstants.GENDER_FEMALE) {
            gender = "female";
        }
        mUserGender.setText(gender);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);

        mActivationDialog = new ActivationDialog();
        mActivationDialog.setListener(new ActivationDialog.Listener() {

            @Override
            public void onOK() {}

            @Override
            public void onActive() {
                // Activation changes the conditions updateTags checks, so the label is rebuilt.
                updateTags();
            }

        });

        mBack = (ImageView) findViewById(R.id.back_btn);
        mProfileImg = (ImageView)findViewById(R.id.profile_image);
        mUserId = (TextView)findViewById(R.id.user_id);
        mUserEmail = (TextView)findViewById(R.id.user_email);
        mUserGender = (TextView)findViewById(R.id.user_gender);
        mUserCredits = (TextView) findViewById(R.id.user_credits);
        mUserDailyBonus = (TextView) findViewById(R.id.user_daily_bouns);

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mProfileImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ProfileSettingsActivity.this, SelectPhotoActivity.class);
                startActivity(i);
            }
        });

        mNameEditor = (EditText) findViewById(R.id.name_editor);

        // Touching the field makes it focusable again. Returning false lets the EditText's own
        // touch handling run, so the same touch can give it focus.
        mNameEditor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNameEditor.setFocusable(true);
                mNameEditor.setFocusableInTouchMode(true);
                return false;
            }
        });

        mNameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the same name validation that updateName uses. The returned
                // result is ignored here.
                Utility.validateUserName(ProfileSettingsActivity.this, mNameEditor);
            }
        });

        // The field starts unfocused and unfocusable, so it is not in editing mode when the screen
        // opens.
        mNameEditor.clearFocus();
        mNameEditor.setFocusable(false);

        mUserGender.setOnClickListener(new View.OnClickListener() {
            // Holds the pick for the dialog now open. The radio listener and the OK handler of the
            // latest dialog both read and write it.
            private int gender = getAccount().getGender();
            public void onClick(View v) {
                gender = getAccount().getGender(); // the saved gender, not a choice left unsaved
                final Dialog genderDialog = new Dialog(v.getContext());
                genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Context context = v.getContext();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View customView = inflater.inflate(R.layout.dialog_select_gender, null);
                genderDialog.setContentView(customView);

                RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.radioOptions);
                // The listener is attached before the saved value is checked below, so that
                // initial check writes the same value back. An unknown gender leaves no radio
                // selected and gender unchanged.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.male){
                            gender = ProtocolConstants.GENDER_MALE;
                        }else if(checkedId == R.id.female){
                            gender = ProtocolConstants.GENDER_FEMALE;
                        }
                    }
                });

                if(gender == ProtocolConstants.GENDER_MALE){
                    radioGroup.check(R.id.male);
                }else if(gender == ProtocolConstants.GENDER_FEMALE){
                    radioGroup.check(R.id.female);
                }

                final ImageView selectImg = (ImageView) customView.findViewById(R.id.select_img);
                final ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);

                Button ok = (Button) customView.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A pick that matches the saved gender sends no request. Otherwise the
                        // dialog stays open during the request, with the progress bar in place of
                        // the select image.
                        if(gender != getAccount().getGender())
                        getDataManager().updateUserInfo(null, gender, null, null, new BaseListener<Void>(){
                            @Override
                            public void onPreExecute() {
                                selectImg.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess(Void v) {
                                // Account, label and event change only after success. On failure
                                // the dialog stays open and keeps the pick for another try.
                                getAccount().setGender(gender);
                                setGender();
                                EventBus.getDefault().post(new BusEvent("profile update"));
                                Utility.showToastText(ProfileSettingsActivity.this, "Update successfully!");
                                genderDialog.dismiss();
                            }

                            @Override
                            public void onFinally() {
                                selectImg.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        else genderDialog.dismiss(); // nothing changed
                    }
                });

                Button cancel = (Button) customView.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        genderDialog.dismiss();
                    }
                });
                genderDialog.show();
            }
        });
        updateUserInfo();
    }

    /**
     * Redraws the text fields from the stored account. A sequence id of -1 shows "Unknown", while
     * 1042 shows "1042".
     */
    private void update(){
        // update name
        mNameEditor.setText(getAccount().getUserName());
        // update UserId
        mUserId.setText(getAccount().getUserSequenceId() != -1? String.valueOf(getAccount().getUserSequenceId()): "Unknown");
        // update Email
        mUserEmail.setText(getAccount().getEmail());
        // update gender
        setGender();
        // update credit
        mUserCredits.setText(String.valueOf(getAccount().getCredits()));

        // update uses bonus tag
        updateTags();
    }

    /**
     * The stored account is drawn at once in onPreExecute, then again when getPersonalInfo
     * succeeds. The returned object itself is not read, since update takes everything from
     * getAccount().
     */
    private void updateUserInfo() {
        getDataManager().getPersonalInfo(new BaseListener<UserBasicInfo>() {

            @Override
            public void onPreExecute() {
                update();
            }

            @Override
            public void onSuccess(UserBasicInfo userBasicInfoEntity) {
                update();
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the thumbnail from the account's resources each time the activity becomes
        // visible, including on return from SelectPhotoActivity.
        ImageUtility.loadProfileThumbnailImage(getAccount().getUserResources(), mProfileImg);
    }

    /**
     * onResume, onStop and onDestroy only call the base class.
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
