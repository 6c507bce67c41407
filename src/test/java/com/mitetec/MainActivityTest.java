/*
 * Tests the home screen: category taps, bottom buttons, the exit confirmation, the offline alert,
 * push registration and removal of expired favourites at start. start builds the activity and
 * idles the main looper so posted work finishes before the asserts. prefs reads the ChioggiaPref
 * file the app writes.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.fm.mitetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends WithWebService {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("ChioggiaPref", Context.MODE_PRIVATE);
	}

	@Test
	public void categoriesOpenTheirBusinessesAndButtonsOpenScreens() {
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is category "Negozi" with id "2", and both are passed as extras to the business
		// list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListaAziendeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Negozi", opened.getStringExtra(pkg + "NOME"));
		assertEquals("2", opened.getStringExtra(pkg + "ID"));

		int[] buttons = { R.id.btnPromo, R.id.btnEventi, R.id.btnInfo };
		assertOpens(activity, buttons, ListaPromoActivity.class, ListaEventiActivity.class, InfoActivity.class);

		// Back shows the "Vuoi uscire?" confirmation without finishing. Only after the negative
		// button is clicked and the looper idled does the activity finish.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vuoi uscire?", shadowOf(dialog).getTitle().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsTheAlertAndLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removes the active network and turns notifications off, so start shows only the
		// connection alert and the list gets no adapter.
		shadowOf(cm).setActiveNetworkInfo(null);
		prefs().edit().putString("notificChek", "false").commit();
		MainActivity activity = start();
		assertEquals("Errore di connessione", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(((ListView) activity.findViewById(R.id.lvMain)).getAdapter());
	}

	@Test
	public void registersForPushOncePerVersionAndOnlyWithNotificationsOn() {
		// Fixes ANDROID_ID so the token sent can be looked up under "device-1".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		start();
		// The first start stores a non-empty regID and appVersion 1, and sends the same token for
		// the device.
		String regId = prefs().getString("regID", "");
		assertFalse(regId.isEmpty());
		assertEquals(1, prefs().getInt("appVersion", 0));
		assertEquals(regId, service.tokens.get("device-1"));

		// A second start keeps the stored regID and the sent token unchanged.
		start();
		assertEquals(regId, prefs().getString("regID", ""));
		assertEquals(regId, service.tokens.get("device-1"));

		// With prefs cleared and notifications off, start stores no regID and sends no token.
		prefs().edit().clear().putString("notificChek", "false").commit();
		service.tokens.clear();
		start();
		assertEquals("", prefs().getString("regID", ""));
		assertTrue(service.tokens.isEmpty());
	}

	@Test
	public void expiredFavouritesAreDeletedAtStart() {
		ContentResolver resolver = app.getContentResolver();
		// End times are seconds since the epoch. One minute in the past counts as expired and one
		// hour ahead does not, and start prunes both tables.
		long now = System.currentTimeMillis() / 1000;
		resolver.insert(ServiceContentProvider.TABLE1_CONTENT_URI, ServiceContentProviderTest.row("promo_id", "1", "" + (now - 60)));
		resolver.insert(ServiceContentProvider.TABLE1_CONTENT_URI, ServiceContentProviderTest.row("promo_id", "2", "" + (now + 3600)));
		resolver.insert(ServiceContentProvider.TABLE2_CONTENT_URI, ServiceContentProviderTest.row("evento_id", "3", "" + (now - 60)));
		resolver.insert(ServiceContentProvider.TABLE2_CONTENT_URI, ServiceContentProviderTest.row("evento_id", "4", "" + (now + 3600)));
		start();
		Cursor promo = resolver.query(ServiceContentProvider.TABLE1_CONTENT_URI, null, null, null, null);
		assertTrue(promo.moveToFirst());
		// Column 1 holds the id, so the surviving rows are promotion 2 and event 4.
		assertEquals("2", promo.getString(1));
		assertEquals(1, promo.getCount());
		Cursor evento = resolver.query(ServiceContentProvider.TABLE2_CONTENT_URI, null, null, null, null);
		assertTrue(evento.moveToFirst());
		assertEquals("4", evento.getString(1));
		assertEquals(1, evento.getCount());
	}
}
