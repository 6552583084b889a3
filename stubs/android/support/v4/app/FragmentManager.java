// Stand-in for the support library's android.support.v4.app.FragmentManager: holds the fragments
// of an activity (or of a parent fragment) and moves them along with its owner's lifecycle.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	final Fragment mParent;
	int mState = Fragment.INITIALIZING;
	private final FragmentActivity mActivity;
	private final List<Fragment> mAdded = new ArrayList<>();

	FragmentManager(FragmentActivity activity, Fragment parent) {
		mActivity = activity;
		mParent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentByTag(String tag) {
		for (Fragment f : mAdded) {
			if (tag != null && tag.equals(f.mTag)) {
				return f;
			}
		}
		return null;
	}

	FragmentActivity getActivity() {
		return mParent != null ? mParent.getActivity() : mActivity;
	}

	// a child manager places its fragments inside its parent fragment's view
	ViewGroup findContainer(int id) {
		if (id == 0) {
			return null;
		}
		return mParent != null ? mParent.getView().findViewById(id) : mActivity.findViewById(id);
	}

	void add(Fragment f, int containerId, String tag) {
		f.mFragmentManager = this;
		f.mContainerId = containerId;
		f.mTag = tag;
		f.mAdded = true;
		mAdded.add(f);
		f.moveToState(mState);
	}

	void remove(Fragment f) {
		mAdded.remove(f);
		f.mAdded = false;
		f.moveToState(Fragment.INITIALIZING);
	}

	void setHidden(Fragment f, boolean hidden) {
		if (f.mHidden != hidden) {
			f.mHidden = hidden;
			if (f.getView() != null) {
				f.getView().setVisibility(hidden ? View.GONE : View.VISIBLE);
			}
			f.onHiddenChanged(hidden);
		}
	}

	void dispatch(int state) {
		mState = state;
		for (Fragment f : new ArrayList<>(mAdded)) {
			f.moveToState(state);
		}
	}
}
