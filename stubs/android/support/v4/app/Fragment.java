// Stand-in for the support library's android.support.v4.app.Fragment: lives the lifecycle of the
// FragmentManager it is added to and shows its view in its container.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	static final int INITIALIZING = 0;
	static final int CREATED = 1;
	static final int ACTIVITY_CREATED = 2;
	static final int STARTED = 3;
	static final int RESUMED = 4;

	int mState = INITIALIZING;
	boolean mAdded;
	boolean mHidden;
	int mContainerId;
	String mTag;
	FragmentManager mFragmentManager;
	private FragmentManager mChildFragmentManager;
	private FragmentActivity mActivity;
	private Bundle mArguments;
	private ViewGroup mContainer;
	private View mView;

	public void setArguments(Bundle args) {
		mArguments = args;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public final boolean isAdded() {
		return mActivity != null && mAdded;
	}

	public View getView() {
		return mView;
	}

	/**
	 * Before attach mActivity is null, so this stub throws NullPointerException, while the support
	 * library throws IllegalStateException.
	 */
	public final Resources getResources() {
		return mActivity.getResources();
	}

	public final String getString(int resId) {
		return getResources().getString(resId);
	}

	public final FragmentManager getFragmentManager() {
		return mFragmentManager;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(null, this);
			mChildFragmentManager.mState = mState;
		}
		return mChildFragmentManager;
	}

	public final Fragment getParentFragment() {
		return mFragmentManager.mParent;
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityFromFragment(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	LayoutInflater onGetLayoutInflater() {
		return mActivity.getLayoutInflater();
	}

	// brings the fragment step by step to the given state; its child fragments follow it
	void moveToState(int state) {
		while (mState < state) {
			switch (mState) {
			case INITIALIZING:
				mActivity = mFragmentManager.getActivity();
				onAttach(mActivity);
				// This stub always passes null saved state here and in the later creation
				// callbacks and never calls onSaveInstanceState, unlike the support library, which
				// restores state saved before recreation.
				onCreate(null);
				break;
			case CREATED:
				mContainer = mFragmentManager.findContainer(mContainerId);
				mView = onCreateView(onGetLayoutInflater(), mContainer, null);
				if (mView != null) {
					if (mContainer != null) {
						mContainer.addView(mView);
					}
					if (mHidden) {
						mView.setVisibility(View.GONE);
					}
					onViewCreated(mView, null);
				}
				onActivityCreated(null);
				break;
			case ACTIVITY_CREATED:
				onStart();
				break;
			case STARTED:
				onResume();
				break;
			}
			mState++;
			if (mChildFragmentManager != null) {
				mChildFragmentManager.dispatch(mState);
			}
		}
		while (mState > state) {
			mState--;
			if (mChildFragmentManager != null) {
				mChildFragmentManager.dispatch(mState);
			}
			switch (mState) {
			case STARTED:
				onPause();
				break;
			case ACTIVITY_CREATED:
				onStop();
				break;
			case CREATED:
				onDestroyView();
				if (mContainer != null) {
					mContainer.removeView(mView);
				}
				mView = null;
				mContainer = null;
				break;
			case INITIALIZING:
				onDestroy();
				mActivity = null;
				break;
			}
		}
	}
}
