/*
 * Base activity that gives subclasses typed access to the application object and, through it, the
 * account, the data manager and the data cache's DAO session. Each call reads them again from the
 * application and keeps nothing itself.
 */
package com.alnofen.utility;

import android.support.v4.app.FragmentActivity;

import com.alnofen.account.Account;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.data.manager.DataManager;
import com.alnofen.db.models.DaoSession;

public class AlnofenFragmentActivity extends FragmentActivity{
	
	protected AlnofenApplication getAlnofenApplication() {
        return (AlnofenApplication)getApplication();
    }
	
	protected Account getAccount() {
		return getAlnofenApplication().getAccount();
	}
	
	protected DataManager getDataManager() {
		return getAlnofenApplication().getDataManager();
	}
	
    /**
     * Goes from the data manager to its cache to the session, so a null at any step throws a
     * NullPointerException here.
     */
    protected DaoSession getDaoSession() {
        return getDataManager().getDataCache().getDaoSession();
    }  
	
}
