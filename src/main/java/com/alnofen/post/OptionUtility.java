/*
 * Builds and shows three custom dialogs for post options: deleting a post, reporting one as
 * inappropriate, and a block notice. Each method inflates its own layout into a Dialog with a
 * transparent window background and wires its buttons. Delete and report pass their work to the
 * data manager from Utility through BaseListener callbacks. While a request runs, they swap an
 * icon for a progress bar, and they swap it back when the request ends or fails. A successful
 * delete is announced by posting a RemovePostEvent on the default EventBus rather than by changing
 * any list directly.
 */
package com.alnofen.post;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.alnofen.android.R;
import com.alnofen.model.message.CryptMessage;
import com.alnofen.model.message.Resource;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.action.details.ReportInappropriate;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

public class OptionUtility {
    /**
     * Asks for confirmation, then deletes a post in three chained asynchronous steps: fetch delete
     * URLs for every stored resource of the item's CryptMessage, delete those files, then remove
     * the post record. Each step starts only from the previous step's onSuccess, so the post
     * record is removed only after its files were deleted.
     */
    public static void delete(final View view, final PostMessageItem item, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        final Dialog deleteDialog = new Dialog(view.getContext());
        // A transparent window background lets only the inflated layout's own background show,
        // without the default dialog frame.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater mInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.dialog_delete, null);
        deleteDialog.setContentView(customView);

        final ImageView trashImg = (ImageView) customView.findViewById(R.id.trash_img);
        final ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        final Button ok = (Button) customView.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The cast requires the item's message to be a CryptMessage; any other message
                // type throws ClassCastException here.
                CryptMessage cryptMessage = (CryptMessage) item.getMessage();
                List<Resource> resources = new ArrayList<>(cryptMessage.getResourceRepo().getResources());
                // Object keys and store types are built as parallel lists, so index i of each
                // describes the same resource; two resources give two keys and two store types in
                // matching order. With no resources both lists are empty and are still sent.
                List<String> objectKeyList = new ArrayList<>();
                List<String> storeTypeList = new ArrayList<>();
                for (Resource resource : resources) {
                    objectKeyList.add(resource.getObjectKey());
                    storeTypeList.add(resource.getStoreType());
                }

                Utility.getDataManager(view.getContext()).getDeleteFileURLs(objectKeyList, storeTypeList, new BaseListener<List<String>>() {
                    // Hides the trash icon and shows the progress bar while the request runs; the
                    // failure handlers and the final onFinally below reverse this.
                    @Override
                    public void onPreExecute() {
                        trashImg.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<String> deleteUrls) {
                        Utility.getDataManager(view.getContext()).deleteFiles(deleteUrls, new BaseListener<Void>(){
                            @Override
                            public void onSuccess(Void v) {
                                Utility.getDataManager(view.getContext()).removePost("post", item.getPost().getPostId(), new BaseListener<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        // Other components learn of the removal through this
                                        // event; the dialog is dismissed only here, so after a
                                        // failure it stays open for another try.
                                        EventBus.getDefault().post(new RemovePostEvent(item));
                                        deleteDialog.dismiss();
                                    }

                                    @Override
                                    public void onFinally() {
                                        trashImg.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }

                            // A failed file deletion restores the icon and shows a network error
                            // toast, and the post record is not removed.
                            @Override
                            public void onException(Exception e) {
                                trashImg.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                Utility.showToastText(view.getContext(), R.string.error_network);
                            }
                        });
                    }

                    // Failure to obtain the delete URLs ends the chain here, before any file is
                    // touched.
                    @Override
                    public void onException(Exception e) {
                        trashImg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        Utility.showToastText(view.getContext(), R.string.error_network);
                    }
                });
            }
        });

        Button cancel = (Button) customView.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }
    /**
     * Lets the user pick a reason and sends it as a "report inappropriate" action on the post with
     * targetId, owned by targetAuthorId. The reason lives in one ReportInappropriate object, which
     * the radio listener updates and the OK handler serializes at click time.
     */
    public static void report(final View view, final String targetAuthorId, final String targetId) {
        final Dialog reportDialog = new Dialog(view.getContext());
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater mInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.dialog_report_inappropriate, null);
        reportDialog.setContentView(customView);
        final ReportInappropriate reportInappropriate = new ReportInappropriate();
        RadioGroup radioGroup = (RadioGroup) customView.findViewById(R.id.radioOptions);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to the reason text stored on the report; an id outside
                // these five leaves the previous reason in place.
                if (checkedId == R.id.pornography) {
                    reportInappropriate.setType("Nudity or pornography");
                } else if (checkedId == R.id.violence) {
                    reportInappropriate.setType("Graphic violence");
                } else if (checkedId == R.id.drug) {
                    reportInappropriate.setType("Drug use");
                } else if (checkedId == R.id.intellectual_property) {
                    reportInappropriate.setType("Intellectual property violation");
                } else if (checkedId == R.id.other){
                    reportInappropriate.setType("other");
                }
            }
        });
        // Checking the first option after the listener is attached makes the listener fire and
        // store a default reason, so OK sends a reason even if the user never touches the radio
        // group.
        radioGroup.check(R.id.pornography);

        final ImageView selectImg = (ImageView) customView.findViewById(R.id.report_img);
        final ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.progressBar);
        final Button ok = (Button) customView.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                String actionType = "report inappropriate";
                String targetType = "post";
                int accessType = ProtocolConstants.ACCESS_TYPE_EXCLUDE;
                Set<String>accessUserIds = null;
                // Read when OK is pressed, so the details reflect whichever reason is checked at
                // that moment.
                String details = reportInappropriate.toString();

                Utility.getDataManager(view.getContext()).action(
                        actionType,
                        targetAuthorId,
                        targetType,
                        targetId,
                        details,
                        accessType,
                        accessUserIds,
                        new BaseListener<String>() {
                            @Override
                            public void onPreExecute() {
                                selectImg.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // Dismisses only on success; the icon and progress bar are reset in
                            // onFinally once the request ends.
                            @Override
                            public void onSuccess(String s) {
                                Utility.showToastText(view.getContext(), "Report successfully!");
                                reportDialog.dismiss();
                            }
                            @Override
                            public void onFinally() {
                                selectImg.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });

            }
        });

        Button cancel = (Button) customView.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();
    }

    /**
     * Shows a notice dialog whose only button closes it; it needs just a Context, not a view.
     */
    public static void showBlockDialog(Context context) {
        final Dialog blockDialog = new Dialog(context);
        blockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.dialog_block, null);
        blockDialog.setContentView(customView);
        Button ok = (Button) customView.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
            }
        });
        blockDialog.show();
    }

}
