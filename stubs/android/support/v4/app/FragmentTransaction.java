// Stand-in for the support library's android.support.v4.app.FragmentTransaction: collects
// operations and runs them at once, in order, on commit().
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs every queued operation immediately, unlike the library, which schedules a commit for later
 * on the main thread.
 */
public class FragmentTransaction {
	private final FragmentManager mManager;
	private final List<Runnable> mOps = new ArrayList<>();

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mOps.add(() -> mManager.add(fragment, containerViewId, tag));
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mOps.add(() -> mManager.remove(fragment));
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		mOps.add(() -> mManager.setHidden(fragment, true));
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		mOps.add(() -> mManager.setHidden(fragment, false));
		return this;
	}

	public int commit() {
		for (Runnable op : mOps) {
			op.run();
		}
		return -1;
	}
}
