/*
 * Runs one update check as a BaseTask whose result says whether a newer version exists.
 * onPreExecute opens the version preferences, stores the current time if no timestamp exists yet,
 * and decides whether a check is due. call fetches and compares versions when a check is due or
 * the check is manual. onFinally commits the pending preference edits. checkUpdate reads the
 * version strings and the editor back through the getters after the result arrives.
 */
package com.alnofen.app.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnofen.app.AlnofenApplication;
import com.alnofen.thread.task.BaseTask;

public class CheckUpdateTask extends BaseTask<Boolean> {
    private boolean mTimeToCheckUpdate = false;
    private boolean mNeedUpdate = false;
    private boolean mAuto = true;
    private SharedPreferences.Editor mEditor;
    /**
     * Stays empty unless call performs a check.
     */
    private String currentVersion = "";
    private String latestVersion = "";
    private Long mDateFirstLaunch;
    private AlnofenApplication mApplication;

    public CheckUpdateTask(Context context, boolean mAuto) {
        super();
        this.mAuto = mAuto;
        this.mApplication = (AlnofenApplication) context.getApplicationContext();
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }

    @Override
    protected void onPreExecute() throws Exception {
        super.onPreExecute();

        // With a zero delay the gate below is true whenever the stored time is not in the future:
        // stored 1000, now 1500 gives 1500 >= 1000.
        final int checkTime = 0;
        SharedPreferences prefs = mApplication.getSharedPreferences(
                AppVersionController.APP_VERSION_CONTROLLER, Context.MODE_PRIVATE);
        mEditor = prefs.edit();

        mDateFirstLaunch = prefs.getLong(AppVersionController.DATE_LAST_LAUNCH_VERSION_CONTROLLER,
                0);

        // Write down the current date as first launch time if shared
        // preferences hasn't contain it.
        if (mDateFirstLaunch == 0) {
            mDateFirstLaunch = System.currentTimeMillis();

            mEditor.putLong(AppVersionController.DATE_LAST_LAUNCH_VERSION_CONTROLLER,
                    mDateFirstLaunch);
        }

        // Check if the time set by developer has come.
        mTimeToCheckUpdate = (System.currentTimeMillis() >= (mDateFirstLaunch + checkTime));
    }

    @Override
    public Boolean call() throws Exception {

        // It's time to check new version.
        if (mTimeToCheckUpdate || !mAuto) {
            currentVersion = AppVersionController.getCurrentVersion(mApplication);
            latestVersion = AppVersionController.getLatestVersion();
            mNeedUpdate = AppVersionController.hasNewVersion(currentVersion,
                    latestVersion);
        }

        // When no check ran, mNeedUpdate keeps its initial false.
        return mNeedUpdate;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
    }

    @Override
    protected void onInterrupted(Exception e) {
        super.onInterrupted(e);
    }

    @Override
    protected void onSuccess(Boolean needUpdate) throws Exception {
        super.onSuccess(needUpdate);
    }

    /**
     * Persists the timestamp put in onPreExecute; mEditor is only assigned there, so this relies
     * on onPreExecute having run.
     */
    @Override
    protected void onFinally() throws RuntimeException {
        super.onFinally();

        // Save edit value to SharedPreferences object
        mEditor.commit();
    }
}
