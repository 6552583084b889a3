/*
 * Two public static boolean flags, both true, that any code can read or change.
 */
package com.alnofen.app.utility;

public class AppFeatureController {

	public static boolean CORE = true;

	public static boolean IMAGE_PROCESSING = true;

}
