/*
 * Base fragment that reaches the application object through its host activity and gives subclasses
 * the account, its user id and the data manager. It also empties the parent of the view kept in
 * mMainView when its view is destroyed.
 */
package com.alnofen.utility;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.account.Account;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.manager.DataManager;

public class AlnofenFragment extends Fragment{
	protected View mMainView=null;
	
	/**
	 * getActivity() is null while the fragment is detached, so these getters and the ones below
	 * need an attached fragment.
	 */
	protected AlnofenApplication getApplication() {
		return (AlnofenApplication)(this.getActivity().getApplication());
	}
	
	protected Account getAccount() {
		return ((AlnofenApplication)(this.getActivity().getApplication())).getAccount();
	}

	protected String getAccountUserId() {
		return getAccount().getUserId();
	}
	
	protected DataManager getDataManager() {
		return ((AlnofenApplication)(this.getActivity().getApplication())).getDataManager();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Subclasses set mMainView; removeAllViews detaches every child of that parent, not only
		// mMainView.
		if(mMainView!=null) {
			ViewGroup parentViewGroup = (ViewGroup) mMainView.getParent();
			if(parentViewGroup!=null)
				parentViewGroup.removeAllViews();
		}
	}


}
