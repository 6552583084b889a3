// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which starts the crash-report kits:
// here it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	/**
	 * Returns void and accepts any objects, where the real method takes kits and returns a Fabric.
	 */
	public static void with(Context context, Object... kits) {
	}
}
