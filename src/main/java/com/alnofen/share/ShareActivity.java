/*
 * Shows two share pages in a ViewPager, chat and post, with a tab button for each and a single
 * send button. Every touch is posted to the default EventBus before normal dispatch. Both
 * fragments are fetched from the adapter once and kept in fields. A page switch copies the caption
 * from the page just left, and send calls share() on whichever page is current at that moment.
 */
package com.alnofen.share;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragmentActivity;

import de.greenrobot.event.EventBus;

public class ShareActivity extends AlnofenFragmentActivity {

	private ViewPager mViewPager;
	private ShareChatFragment mShareChatFragment;
	private SharePostFragment mSharePostFragment;

	/* ShareHeaderHolder hides the keyboard on touches outside the caption. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Posted before super, so subscribers get every touch whether or not a view goes on to
		// handle it.
		EventBus.getDefault().post(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		/* Page 0 sends a chat to followings, page 1 posts to followers; both read the "CryptMessage" extra. */
		ShareTabsPagerAdapter pagerAdapter = new ShareTabsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(pagerAdapter);
		// Both are kept in fields so the page listener and the send button reach either page
		// directly, whichever page is shown.
		mShareChatFragment = (ShareChatFragment) pagerAdapter.instantiateItem(mViewPager, 0);
		mSharePostFragment = (SharePostFragment) pagerAdapter.instantiateItem(mViewPager, 1);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				/* Carry the caption over from the page just left. */
				if (position == 0) {
					mShareChatFragment.setCaption(mSharePostFragment.getCaption());
				} else {
					mSharePostFragment.setCaption(mShareChatFragment.getCaption());
				}
			}

			// the support library's listener asks for these two as well
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		Button chatTab = (Button) findViewById(R.id.chat_tab);
		// Each tab button takes its label from the adapter's title for the same position it
		// selects on click.
		chatTab.setText(pagerAdapter.getPageTitle(0));
		chatTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		Button postTab = (Button) findViewById(R.id.post_tab);
		postTab.setText(pagerAdapter.getPageTitle(1));
		postTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the chat page, matching chatTab's setCurrentItem(0); any other index
				// goes to the post page.
				if (mViewPager.getCurrentItem() == 0) {
					mShareChatFragment.share();
				} else {
					mSharePostFragment.share();
				}
			}
		});
	}
}
