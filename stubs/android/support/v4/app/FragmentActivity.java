// Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity whose
// support fragments follow its lifecycle and get back the results they asked for.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
	private final FragmentManager mFragments = new FragmentManager(this, null);
	private final List<Fragment> mRequestingFragments = new ArrayList<>();

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragments.dispatch(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragments.dispatch(Fragment.ACTIVITY_CREATED);
		mFragments.dispatch(Fragment.STARTED);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		mFragments.dispatch(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragments.dispatch(Fragment.STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFragments.dispatch(Fragment.ACTIVITY_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments.dispatch(Fragment.INITIALIZING);
	}

	// as the support library does: the fragment's index goes into the upper 16 bits of the request code
	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (!mRequestingFragments.contains(fragment)) {
			mRequestingFragments.add(fragment);
		}
		int index = mRequestingFragments.indexOf(fragment) + 1;
		startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = requestCode >> 16;
		if (index != 0) {
			mRequestingFragments.get(index - 1).onActivityResult(requestCode & 0xffff, resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
