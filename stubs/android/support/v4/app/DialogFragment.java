// Stand-in for the support library's android.support.v4.app.DialogFragment: a fragment shown in
// the Dialog from onCreateDialog, with its view as the dialog's content.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
	public static final int STYLE_NO_TITLE = 1;

	private Dialog mDialog;

	public void show(FragmentManager manager, String tag) {
		manager.add(this, 0, tag);
	}

	public void dismiss() {
		if (isAdded()) {
			mFragmentManager.remove(this);
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	@Override
	LayoutInflater onGetLayoutInflater() {
		mDialog = onCreateDialog(null);
		return mDialog.getLayoutInflater();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() != null) {
			mDialog.setContentView(getView());
		}
		mDialog.setOwnerActivity(getActivity());
		mDialog.setOnDismissListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mDialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		mDialog.hide();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Dialog dialog = mDialog;
		mDialog = null;
		dialog.dismiss();
	}

	// the user closed the dialog (back, outside touch): the fragment goes too
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == mDialog) {
			dismiss();
		}
	}
}
