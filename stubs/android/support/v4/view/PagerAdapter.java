// Stand-in for the support library's android.support.v4.view.PagerAdapter: the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	public abstract int getCount();

	/**
	 * Abstract here; the support class's default throws UnsupportedOperationException unless a
	 * subclass overrides it.
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract boolean isViewFromObject(View view, Object object);

	public CharSequence getPageTitle(int position) {
		return null;
	}
}
