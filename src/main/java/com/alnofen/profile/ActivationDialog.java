/*
 * Runs a dialog where the user asks for an activation code to be emailed and then submits it. Both
 * buttons call the data manager asynchronously, and the activation image is swapped for a spinner
 * between each request's pre-execute and finally callbacks. A successful activation tells the
 * listener and closes the dialog. The inflated view is kept across view destruction and reused, so
 * teardown detaches it from its parent and dismissing blanks the input for the next showing.
 * Touches outside the code field switch its focus off, and touching the field switches it back on.
 */
package com.alnofen.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnofen.account.Account;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.manager.DataManager;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.Utility;

public class ActivationDialog extends DialogFragment {

    private EditText mActivationET;
    private ImageView mActivationImg;
    private ProgressBar mProgressBar;
    private View mMainView = null;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private Listener mListener;

    /**
     * These are callbacks to the host: onOK fires on every press of the activate button, before
     * the code is checked, and onActive fires only after the server accepts the code.
     */
    public interface Listener {
        void onOK();

        void onActive();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached view is handed back by onCreateView next time, and a view can have only one
        // parent, so the parent's children are all removed here to let it be attached again.
        if (mMainView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }

    private void showKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * This turns off focusability as well as clearing focus, so a stray touch cannot give the
     * field focus again until its own touch listener re-enables it.
     */
    private void clearEditTextFocus() {
        mActivationET.setError(null);
        hideKeyBoard(mActivationET);
        mActivationET.clearFocus();
        mActivationET.setFocusable(false);
        mActivationET.setFocusableInTouchMode(false);
    }

    private AlnofenApplication getAlnofenApplication() {
        return (AlnofenApplication) getActivity().getApplication();
    }

    private DataManager getDataManager() {
        return getAlnofenApplication().getDataManager();
    }

    private Account getAccount() {
        return getAlnofenApplication().getAccount();
    }

    /**
     * The image goes INVISIBLE, keeping its space, while the spinner shows in its place;
     * hideProgress reverses this, with the spinner set to GONE.
     */
    public void showProgress() {
        mActivationImg.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mActivationImg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later calls return the same view with its listeners and any
        // text left in the field.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.dialog_activation, container, false);
            LinearLayout mainLayout = (LinearLayout) mMainView.findViewById(R.id.root_element);
            mainLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clearEditTextFocus();
                    // Returning false leaves the touch unconsumed, so the layout's normal touch
                    // handling still runs.
                    return false;
                }
            });

            mActivationET = (EditText) mMainView.findViewById(R.id.enter_activation_code);
            mActivationET.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This restores the focusability that clearEditTextFocus removed, before the
                    // field handles the touch itself.
                    mActivationET.setFocusable(true);
                    mActivationET.setFocusableInTouchMode(true);
                    showKeyBoard(v);
                    return false;
                }
            });
            mActivationImg = (ImageView) mMainView.findViewById(R.id.activation_img);
            mProgressBar = (ProgressBar) mMainView.findViewById(R.id.progressBar);

            Button sendCodeBtn = (Button) mMainView.findViewById(R.id.send_code_btn);
            sendCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext(); // the dialog may be closed before the answer
                    getDataManager().emailActivationCode(new BaseListener<Void>() {
                        @Override
                        public void onPreExecute() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(Void obj) {
                            // The email shown comes from the account read through the captured
                            // context, not from the dialog.
                            Utility.showToastText(context, context.getString(R.string.activation_code_sent) + " " + Utility.getAccount(context).getEmail());
                        }

                        @Override
                        public void onFinally() {
                            hideProgress();
                        }
                    });
                }
            });

            Button activeBtn = (Button) mMainView.findViewById(R.id.active_btn);
            activeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOK();
                    }

                    final String activationCode = mActivationET.getText().toString();
                    // Only an exact empty string is rejected; text made of spaces is not trimmed
                    // and goes to the server.
                    if (activationCode.equalsIgnoreCase("")) {
                        Utility.showToastText(getActivity(), R.string.dialog_activation_empty);
                    } else {
                        hideKeyBoard(mActivationET);

                        getDataManager().setActive(activationCode, new BaseListener<Void>() {
                            @Override
                            public void onPreExecute() {
                                showProgress();
                            }

                            @Override
                            public void onSuccess(Void v) {
                                if (mListener != null) {
                                    mListener.onActive();
                                }
                                // The listener is told first and then the dialog closes; a request
                                // that does not succeed leaves the dialog open with the typed
                                // code.
                                dismiss();
                            }

                            @Override
                            public void onFinally() {
                                hideProgress();
                            }
                        });
                    }
                }
            });
        }

        return mMainView;
    }

    @Override
    public void dismiss() {
        // The view is reused on the next showing, so the field is returned here to its
        // unfocusable, empty state.
        mActivationET.setFocusable(false);
        mActivationET.setFocusableInTouchMode(false);
        mActivationET.setText("");
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // hide the default title for Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets only the inflated layout's own drawing show around
        // the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
