/*
 * Checks how GCMIntentService handles the two kinds of GCM intent under Robolectric, with no
 * device or push server. Each test builds the service, creates it, and passes an intent straight
 * to onHandleIntent, so the work runs on the test thread instead of the service's worker. The stub
 * base class sends a RECEIVE intent to onMessage and a REGISTRATION intent with registration_id to
 * onRegistered. The tests then read back what these leave behind: a notification, a preference and
 * a broadcast.
 */
package com.mitetec.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mitetec.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends a RECEIVE intent that carries a single extra and returns the notification the service
	 * posted under id 0.
	 */
	private Notification deliver(String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra(key, value);
		Robolectric.buildIntentService(GCMIntentService.class).create().get().onHandleIntent(intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	@Test
	public void messageBecomesNotificationThatOpensHome() {
		Notification n = deliver("message", "Nuova promozione");
		assertEquals("Nuova promozione", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(com.fm.mitetec.R.string.app_name),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void priceIsShownOnlyWithoutMessage() {
		assertEquals("9 euro", deliver("price", "9 euro").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Both deliveries post under id 0, so each result is read right after its own call. An
		// extra key the service does not know still gives a notification, but one with no text.
		assertNull(deliver("altro", "x").extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void registrationIsStoredAndAnnounced() {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.putExtra("registration_id", "reg-42");
		Robolectric.buildIntentService(GCMIntentService.class).create().get().onHandleIntent(intent);
		assertEquals("reg-42", app.getSharedPreferences("ChioggiaPref", Context.MODE_PRIVATE).getString("regID", ""));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked, so any broadcasts sent earlier while handling the
		// intent don't change the result.
		assertEquals("com.mitetec.gmc.DISPLAY_MESSAGE", broadcasts.get(broadcasts.size() - 1).getAction());
	}
}
