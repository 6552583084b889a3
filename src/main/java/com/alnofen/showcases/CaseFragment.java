/*
 * Inflates the showcase layout and closes the hosting activity, with no exit animation, when the
 * page is tapped.
 */
package com.alnofen.showcases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragment;

/** The showcase page: how the app is used, closed by a tap. */
public class CaseFragment extends AlnofenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the view kept from an earlier call, so the layout is inflated and the listener
		// set only once.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_case, container, false);
			mMainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
					// Zero for both animations turns off the closing transition.
					getActivity().overridePendingTransition(0, 0);
				}
			});
		}
		return mMainView;
	}
}
