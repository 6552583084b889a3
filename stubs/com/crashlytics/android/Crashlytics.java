// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-report kit that
// Fabric starts: it records and sends nothing.
package com.crashlytics.android;

/**
 * No members, unlike the real class's static logging methods.
 */
public class Crashlytics {
}
