// Stand-in for Google Play services' GCM client, which no package registry serves. Google's push
// server is not rebuilt: register makes a new registration id on the device.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return "APA91-" + UUID.randomUUID();
	}
}
