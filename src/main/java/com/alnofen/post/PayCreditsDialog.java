/*
 * Shows a dialog fragment that lets the user pay the credits a target requires to that target's
 * author. Everything about the target comes from a Listener, which must be set before OK is
 * pressed, and the new balance from the server goes back through that same Listener. The content
 * view is inflated once and kept in mMainView, so it survives the fragment's view being destroyed
 * and rebuilt. onDestroyView detaches that view from its old parent so it can be reused.
 */
package com.alnofen.post;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alnofen.android.R;
import com.alnofen.protocol.item.action.details.PayCredits;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

public class PayCreditsDialog extends DialogFragment {

    private View mMainView = null;
    private ImageView mPayCreditsImg;
    private ProgressBar mProgressBar;
    private Listener mListener;


    /**
     * Supplies the payment target and the required amount, says whether the current user wrote the
     * target, and receives the balance returned after a successful payment.
     */
    public interface Listener {
        String getAuthorId();
        String getTargetType();
        String getTargetId();
        long getRequiredCredits();
        boolean isUserTheAuthor();
        void onPayCreditsSuccess(long newCredits);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so the cached view's old container is emptied here;
        // otherwise returning the same view again from onCreateView would fail when it is added to
        // the new container.
        if (mMainView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and its click handlers are set up only on the first call; later calls return
        // the same view with the state it already has.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.dialog_pay_credits, container, false);
            mPayCreditsImg = (ImageView) mMainView.findViewById(R.id.pay_credits_btn);
            mProgressBar = (ProgressBar) mMainView.findViewById(R.id.progressBar);

            Button okButton = (Button)mMainView.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users cannot pay themselves: when the current user is the author, only an
                    // error toast is shown and no request is sent.
                    if (mListener.isUserTheAuthor()) {

                        Utility.showToastText(getActivity(), getString(R.string.error_pay_credits_self));
                    } else {
                        final Context context = v.getContext();
                        String userId = Utility.getAccount(context).getUserId();

                        String actionType = "pay credits";
                        PayCredits payCredits = new PayCredits(mListener.getAuthorId(), mListener.getRequiredCredits());
                        int accessType = 1;
                        // The action is limited to the ids in this set: the current user, read
                        // from the stored account, and the author.
                        Set<String> accessUserIds = new HashSet<>();
                        accessUserIds.add(userId);
                        accessUserIds.add(mListener.getAuthorId());

                        Utility.getDataManager(context).action(
                                actionType,
                                mListener.getAuthorId(),
                                mListener.getTargetType(),
                                mListener.getTargetId(),
                                payCredits.toString(),
                                accessType,
                                accessUserIds,
                                new BaseListener<String>() {
                                    @Override
                                    public void onPreExecute() {
                                        mPayCreditsImg.setVisibility(View.INVISIBLE);
                                        mProgressBar.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void onSuccess(String s) {
                                        // The response must be a JSON object with a numeric
                                        // newCredits field, e.g. {"newCredits": 40} passes 40 to
                                        // onPayCreditsSuccess; any other shape throws here, before
                                        // the toast and the dismiss.
                                        JsonObject infoObj = new JsonParser().parse(s).getAsJsonObject();
                                        long newCredits = infoObj.get("newCredits").getAsLong();
                                        mListener.onPayCreditsSuccess(newCredits);
                                        // the dialog may be closed by now: the activity's context still holds
                                        Utility.showToastText(context, context.getString(R.string.transaction_succeed));

                                        PayCreditsDialog.this.dismiss();
                                    }
                                    @Override
                                    public void onFinally() {
                                        mPayCreditsImg.setVisibility(View.VISIBLE);
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
            });
            Button cancelButton = (Button)mMainView.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayCreditsDialog.this.dismiss();
                }
            });
        }
        return mMainView;
    }

    /**
     * Removes the title bar, makes the window background transparent, and keeps a touch outside
     * the dialog from closing it while a payment may be running.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
