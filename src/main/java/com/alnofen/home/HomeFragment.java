/*
 * Hosts the news feed and the login screen as child fragments in one container, and shows one of
 * them depending on the account. onCreate reuses tagged children found in the child fragment
 * manager or adds new ones. onResume picks which child to show and refreshes the feed, and being
 * shown again also refreshes it. refreshNews calls the feed's getNewsFeed at most once per 20
 * seconds, and never for anonymous users.
 */
package com.alnofen.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.account.LoginFragment;
import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragment;

public class HomeFragment extends AlnofenFragment {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private static final long REFRESH_NEWS_INTERVAL = 20 * 1000L;

    private NewsFeedFragment mNewsFeedFragment;
    private LoginFragment mLoginFragment;

    private long mLastRefreshNewsTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // The tag lookup finds children the child manager restored after re-creation, so those
        // instances are reused and not added a second time.
        mNewsFeedFragment = (NewsFeedFragment) fm.findFragmentByTag(NewsFeedFragment.class.getSimpleName());
        if (mNewsFeedFragment == null) {
            mNewsFeedFragment = new NewsFeedFragment();
        }
        mLoginFragment = (LoginFragment) fm.findFragmentByTag(LoginFragment.class.getSimpleName());
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
        }

        // Both children go into the same container; updateFragments then hides one of them.
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.findFragmentByTag(NewsFeedFragment.class.getSimpleName()) == null) {
            ft.add(R.id.fragment_container, mNewsFeedFragment, NewsFeedFragment.class.getSimpleName());
        }
        if (fm.findFragmentByTag(LoginFragment.class.getSimpleName()) == null) {
            ft.add(R.id.fragment_container, mLoginFragment, LoginFragment.class.getSimpleName());
        }
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return mMainView;
    }

    public void refreshNews() {
        if (getAccount().isAnonymousUser()) {
            return;
        } else {
            // mLastRefreshNewsTime starts at 0, so the first call always reloads. Example: after a
            // reload at time t, a call at t+15 s is skipped and a call at t+25 s reloads.
            if (System.currentTimeMillis() - mLastRefreshNewsTime > REFRESH_NEWS_INTERVAL) {
                mLastRefreshNewsTime = System.currentTimeMillis();
                mNewsFeedFragment.getNewsFeed(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateFragments() {
        // show corresponding fragments
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // An empty user ID shows the login screen and hides the feed; any other ID shows the feed.
        if ("".equals(getAccount().getUserId())) {
            ft.hide(mNewsFeedFragment);
            ft.show(mLoginFragment);
        } else {
            ft.hide(mLoginFragment);
            ft.show(mNewsFeedFragment);
        }
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragments();
        refreshNews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshNews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
