/*
 * Supplies the two share tabs: chat at position 0 and post at position 1. Each fragment is created
 * on its first request and cached, so later calls return the same instance. Each fragment gets a
 * "page_position" argument that is one higher than its index.
 */
package com.alnofen.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnofen.utility.AlnofenFragment;

public class ShareTabsPagerAdapter extends FragmentPagerAdapter {

	private ShareChatFragment mShareChatFragment;
	private SharePostFragment mSharePostFragment;

	public ShareTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		AlnofenFragment f = null;

		switch (position) {
		case 0:
			if (mShareChatFragment == null) {
				mShareChatFragment = new ShareChatFragment();
				Bundle args = new Bundle();
				args.putInt("page_position",
						position + 1);
				mShareChatFragment.setArguments(args);
			}
			f = mShareChatFragment;
			break;

		case 1:
			if (mSharePostFragment == null) {
				mSharePostFragment = new SharePostFragment();

				Bundle args = new Bundle();
				args.putInt("page_position",
						position + 1);
				mSharePostFragment.setArguments(args);
			}
			f = mSharePostFragment;
			break;
		}

		// Any position other than 0 or 1 returns null; getCount keeps the pager at two pages.
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 is titled "Post".
		return ((position == 0) ? "Chat" : "Post");
	}

}
