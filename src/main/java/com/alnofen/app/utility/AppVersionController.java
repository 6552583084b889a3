/*
 * Checks whether a newer release of the app is published and, if so, asks the user to update.
 * checkUpdate creates a CheckUpdateTask and attaches a listener. The task reads the installed
 * version with getCurrentVersion, scrapes the store page with getLatestVersion and compares the
 * two with hasNewVersion. The listener then shows showUpdateDialog, or a toast for a manual check.
 * The dialog's "Remind me later" button writes the current time into the same preferences file the
 * task reads its timestamp from, through the editor the task hands over.
 */
package com.alnofen.app.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnofen.android.R;
import com.alnofen.thread.listener.BaseListener;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppVersionController {
    /**
     * CSS attribute selector given to Jsoup to find the store page elements whose itemprop
     * attribute is softwareVersion.
     */
    public static final String KEY_ATTRIBUTE = "[itemprop=softwareVersion]";
    /**
     * Key of a millisecond timestamp, written by CheckUpdateTask when it is absent and by the
     * dialog's "Remind me later" button.
     */
    public static final String DATE_LAST_LAUNCH_VERSION_CONTROLLER = "version_controller_date_last_launch";
    public static final String APP_VERSION_CONTROLLER = "app_version_controller";

    /**
     * Returns the versionName of the installed package, or null if the package manager cannot find
     * the app's own package name.
     */
    public static String getCurrentVersion(Context context) {
        String version_Current = null;
        try {
            version_Current = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return version_Current;
    }

    /**
     * Fetches the store details page synchronously, so it cannot run on Android's main thread. A
     * failed request (IOException) or no match gives null; if several elements match, each
     * overwrites the last, so the final match's text is returned.
     */
    public static String getLatestVersion() {
        String latestVersion = null;
        Document doc = null;
        try {
            doc = Jsoup.connect(
                    "https://play.google.com/store/apps/details?id=com.alnofen.android").get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (doc != null) {

            Elements versions = doc.select(KEY_ATTRIBUTE);

            for (Element element : versions) {
                latestVersion = element.text();
            }

            return latestVersion;
        } else
            return latestVersion;

    }

    /**
     * Splits on literal periods (the dot is escaped because split takes a regex) and parses each
     * part, e.g. "2.10.3" gives {2, 10, 3}; a non-numeric part makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int[] getVersionValues(String version_name) {
        String[] versionValueStrings = version_name.split("\\.");

        int[] versionValues = new int[versionValueStrings.length];

        for (int i = 0; i < versionValueStrings.length; i++)
            versionValues[i] = Integer.valueOf(versionValueStrings[i]);
        return versionValues;
    }

    /**
     * Returns true only when both strings are exactly three dot-separated digit groups and the
     * latest is numerically higher. Any other input, including a null or empty latest version,
     * gives false, as do equal versions.
     */
    public static boolean hasNewVersion(String version_current,
                                        String version_latest) {
        boolean result = false;
        if (version_latest != null && !version_latest.equalsIgnoreCase("")
                && version_latest.matches("[0-9]+\\.[0-9]+\\.[0-9]+")
                && version_current.matches("[0-9]+\\.[0-9]+\\.[0-9]+")) {
            int[] versionValues_latest = getVersionValues(version_latest);
            int[] versionValues_current = getVersionValues(version_current);
            int num = Math.min(versionValues_latest.length,
                    versionValues_current.length);

            // Compares from the most significant component, and the first difference decides. For
            // example, latest "1.10.0" against current "1.9.5" returns true at index 1 because 10
            // > 9, where a plain string comparison would rank "1.9" higher.
            for (int i = 0; i < num; i++) {
                if (versionValues_latest[i] > versionValues_current[i])
                    return true;
                else if (versionValues_latest[i] < versionValues_current[i])
                    return false;
            }

        } else {
            return false;
        }

        // It's the last possible situation: their
        // versions are completely equal - return false.
        return result;
    }

    /**
     * auto marks a background check, which stays silent when no update is found. A manual check
     * (auto false) also skips the task's timing gate and confirms in a toast that no update
     * exists.
     */
    public static void checkUpdate(final Context context, final boolean auto) {
        final CheckUpdateTask task = new CheckUpdateTask(context, auto);
        task.setListener(new BaseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean needUpdate) {
                if (needUpdate) {
                    // Passing the task's editor makes the reminder button write to the same
                    // preferences file the task uses.
                    showUpdateDialog(context, task.getEditor(),
                            task.getCurrentVersion(), task.getLatestVersion());
                } else if (!auto) {
                    Toast toast = Toast
                            .makeText(
                                    context,
                                    "Your current version is the latest version.",
                                    Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        });
        task.execute();
    }

    // Show a dialog to demand user to update new version
    public static void showUpdateDialog(final Context context,
                                        final SharedPreferences.Editor editor, String version_current,
                                        String version_latest) {

        final Dialog dialog = new Dialog(context);

        // requestWindowFeature has to run before the setContentView at the end, or Android throws.
        // The transparent window background leaves only the white_border drawable visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // Dialog's main layout
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setBackgroundResource(R.drawable.white_border);

        // Title of dialog view
        LinearLayout.LayoutParams params_title_tv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_title_tv.setMargins(30, 10, 30, 10);
        TextView title_tv = new TextView(context);
        title_tv.setLayoutParams(params_title_tv);
        title_tv.setGravity(Gravity.CENTER);
        title_tv.setTextSize(18);
        title_tv.setTypeface(null, Typeface.BOLD);
        title_tv.setTextColor(context.getResources().getColor(
                android.R.color.black));
        title_tv.setText("Update Alnofen");
        mainLayout.addView(title_tv);

        // Body info view

        int width = dialog.getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        // The message view is 80% of the default display's width, e.g. 864 px on a 1080 px wide
        // display, so long text wraps inside the dialog.
        LinearLayout.LayoutParams params_info_tv = new LinearLayout.LayoutParams(
                (int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        params_info_tv.setMargins(10, 0, 10, 0);
        TextView info_tv = new TextView(context);
        info_tv.setPadding(10, 10, 10, 10);
        info_tv.setLayoutParams(params_info_tv);
        info_tv.setGravity(Gravity.CENTER);
        info_tv.setTextSize(14);
        info_tv.setLineSpacing(10, 1);
        info_tv.setTextColor(context.getResources().getColor(
                android.R.color.black));

        info_tv.setText("Latest version is " + version_latest
                + " and your current one is " + version_current
                + ".\n\n" + " Please update it since it may have more features. :)");
        mainLayout.addView(info_tv);

        // Button to launch update action
        LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_button.setMargins(20, 0, 20, 10);
        Button b1 = new Button(context);
        b1.setLayoutParams(params_button);
        b1.setText("Update");
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.alnofen.android")));
                dialog.dismiss();
            }
        });

        b1.setBackgroundResource(R.drawable.white_border);
        mainLayout.addView(b1);

        // Button to remind user later
        Button b2 = new Button(context);
        b2.setLayoutParams(params_button);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Write down the date which user cancels updating
                if (editor != null) {
                    // Now becomes the reference time that CheckUpdateTask compares the clock
                    // against on its next run.
                    long date_last_launch = System.currentTimeMillis();
                    editor.putLong(DATE_LAST_LAUNCH_VERSION_CONTROLLER,
                            date_last_launch);
                    editor.commit();
                }

                dialog.dismiss();
            }
        });
        b2.setBackgroundResource(R.drawable.white_border);
        mainLayout.addView(b2);

        dialog.setContentView(mainLayout);
        dialog.show();
    }
}
