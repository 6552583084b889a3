/*
 * Sets up process-wide state: it creates the account, the analytics helper and the data manager,
 * and configures the shared image loader. It then marks startup complete and posts a "show
 * content" event, so a splash screen waiting on the EventBus can move on. The flag and the event
 * together cover either order in which the splash screen and startup can meet.
 */
package com.alnofen.app;

import android.app.Application;

import com.alnofen.account.Account;
import com.alnofen.data.manager.DataManager;
import com.alnofen.unlock.UnlockFragment;
import com.alnofen.utility.BusEvent;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

public class AlnofenApplication extends Application {

	private Account mAccount;
	private GA mGA;
	private DataManager mDataManager;

	/**
	 * Read by the splash screen. It turns true only at the end of onCreate, after every service is
	 * ready.
	 */
	private boolean isStartupComplete = false;

	public static boolean supportAnonymousUser = false;

	/**
	 * Getters
	 */

	public Account getAccount() {
		return mAccount;
	}

	public GA getGA() {
		return mGA;
	}

	public DataManager getDataManager() {
		return mDataManager;
	}

	public boolean getIsStartupComplete() {
		return isStartupComplete;
	}

	private void initResources() {
		UnlockFragment.initResources(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		initResources();

		if (mAccount == null)
			mAccount = new Account(this);
		if (mGA == null)
			mGA = new GA(this);
		if (mDataManager == null)
			mDataManager = new DataManager(this);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		// The disk cache limit is 512 * 1,048,576 = 536,870,912 bytes. The weak memory cache lets
		// the garbage collector reclaim cached bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache()).diskCacheSize(512 * 1048576)
				.build();

		ImageLoader.getInstance().init(config);

		isStartupComplete = true;

		// Lets a waiting splash screen continue
		EventBus.getDefault().post(new BusEvent("show content"));
	}

	@Override
	public void onTerminate() {
	}
}
