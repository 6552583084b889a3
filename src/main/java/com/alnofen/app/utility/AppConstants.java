package com.alnofen.app.utility;

/**
 * Store links for this app and its publisher listing. The market: URIs are handled by a store app;
 * the web URLs are the fallback when none is installed.
 */
public class AppConstants {

    // The name of the app.
    public static final String APP_NAME = "Alnofen";

    // The package name of the app.
    public static final String APP_PACKAGE_NAME = "com.alnofen.android";

    // The Google Play URL of the app.
    public static final String APP_URL_MARKET = "market://details?id=" + APP_PACKAGE_NAME;
    public static final String APP_URL_WEB = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME;

    // The publisher name used to search for the other apps.
    public static final String ALL_APPS_PACKAGE_NAMES = "Alnofen";

    // Google Play search URLs listing all apps of the publisher.
    public static final String ALL_APPS_URL_MARKET = "market://search?q=pub:" + ALL_APPS_PACKAGE_NAMES;
    public static final String ALL_APPS_URL_WEB = "http://play.google.com/store/apps/developer?id=" + ALL_APPS_PACKAGE_NAMES;

}
