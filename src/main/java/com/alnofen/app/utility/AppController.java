package com.alnofen.app.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Decides which prompt to show when the main screen starts. Launch counts and day limits are
 * shared by AppRater and AppSharer.
 */
public class AppController {

    // The number of days must pass before prompting the user to share the app.
    public static final int DAYS_UNTIL_SHARE = 7;

    // The number of days must pass before prompting the user to rate the app.
    public static final int DAYS_UNTIL_RATE = 5;

    // The number of days must pass before prompting the user for app version update.
    public static final int DAYS_UNTIL_VERSION_CHECK = 0;

    // The number of times the user must launch the app before prompting to share the app.
    public static final int LAUNCHES_UNTIL_SHARE = 25;

    // The number of times the user must launch the app before prompting to rate the app.
    public static final int LAUNCHES_UNTIL_RATE = 25;


    /**
     * Shows at most one prompt per call: the update dialog when the intent asks for it, otherwise
     * the share prompt, and the rate prompt only if the share dialog was not shown. While
     * needUpdate is true, neither launch counter advances.
     */
    public static void appControl(Activity activity){

        Intent intent = activity.getIntent();
        boolean needUpdate = intent.getBooleanExtra("needUpdate", false);

        if(needUpdate){
            String currentVersion = intent.getStringExtra("currentVersion");
            String latestVersion = intent.getStringExtra("latestVersion");

            SharedPreferences prefs = activity.getSharedPreferences("app_version_controller", Context.MODE_PRIVATE);

            AppVersionController.showUpdateDialog(activity, prefs.edit(), currentVersion, latestVersion);
        }
        else{
            boolean hasShareApp = AppSharer.shareApp(activity);
            if(!hasShareApp){
                AppRater.rateApp(activity);
            }
        }
    }

    /**
     * call show_all apps promotion link
     * @param context
     */
    public static void showAllApps(Context context) {
        // open the publisher page in Google Play, falling back to the web page
        final Uri marketUri = Uri.parse(AppConstants.ALL_APPS_URL_MARKET);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.ALL_APPS_URL_WEB)));
        }
    }

}
