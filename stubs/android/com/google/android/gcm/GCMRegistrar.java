// Stand-in for Google's GCM client library, which no package registry serves: the checks let the
// app go on, as on a device that supports GCM.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}
}
