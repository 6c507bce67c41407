/*
 * Tests the promotion and event detail screens: texts, date range, days-left countdown, the
 * favourite star, the poster link and sharing. The star toggles a row in the favourites tables.
 * The time zone is forced to UTC before each test so formatted dates don't depend on the machine's
 * zone. Id 99 checks that a failed load shows the alert and that the star then stores nothing.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.fm.mitetec.R;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DettaglioPromoEventoTest extends WithWebService {

	@Before
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	private static String daysLeft(long endSeconds) {
		// Counts whole days left as milliseconds remaining divided by 86400000, truncated. For
		// example, 200000000 ms left gives "2".
		return "" + (endSeconds * 1000 - System.currentTimeMillis()) / 86400000;
	}

	/** Taps the star and tells how many rows the favourites table holds for that id. */
	private int tapStar(Activity activity, Uri table, String idColumn, String id) {
		activity.findViewById(R.id.ivPreferita).performClick();
		// The query selects by id, so 1 means the tap stored the favourite, and 0 means it was
		// removed or never stored.
		Cursor c = app.getContentResolver().query(table, null, idColumn + " = ?", new String[] { id }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void promotionDetailStarPosterAndSharing() throws Exception {
		DettaglioPromoActivity activity = open(DettaglioPromoActivity.class, "1");
		assertEquals("Menu del giorno", text(activity, R.id.tvTitoloPromo));
		assertEquals("Trattoria Al Porto", text(activity, R.id.tvNomeAz));
		assertEquals("Riva Vena 12", text(activity, R.id.tvIndirizzo));
		assertEquals("Centro storico", text(activity, R.id.tvLocalita));
		assertEquals("Primo, secondo e caffe.", text(activity, R.id.tvDescrizionePromo));
		assertEquals("Valido da: 14 nov al 18 mag 2033", text(activity, R.id.tvValido));
		assertEquals(daysLeft(2000000000L), text(activity, R.id.tvDay));
		final ImageView foto = (ImageView) activity.findViewById(R.id.ivFotoPromo);
		final ImageView logo = (ImageView) activity.findViewById(R.id.ivFoto);
		// Idles until the promotion photo reports width 96 and the logo 64 before the star checks.
		idleUntil(() -> widthOf(foto) == 96 && widthOf(logo) == 64);

		Uri table = ServiceContentProvider.TABLE1_CONTENT_URI;
		// The star toggles. The first tap inserts one row and sets the stellapreferita icon. The
		// second deletes it and restores buttstelle. The third inserts it again.
		assertEquals(1, tapStar(activity, table, "promo_id", "1"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("aggiunto ai preferiti"));
		ImageView star = (ImageView) activity.findViewById(R.id.ivPreferita);
		assertEquals(R.drawable.stellapreferita, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(0, tapStar(activity, table, "promo_id", "1"));
		assertEquals(R.drawable.buttstelle, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(1, tapStar(activity, table, "promo_id", "1"));

		View poster = activity.findViewById(R.id.tvLocndina);
		assertEquals(View.VISIBLE, poster.getVisibility());
		// Tapping the poster label opens the poster screen with the image url as its URL extra.
		poster.performClick();
		Intent locandina = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocandinaActivity.class.getName(), locandina.getComponent().getClassName());
		assertEquals("http://www.webservice.example/img/locandina.png", locandina.getStringExtra(pkg + "URL"));

		activity.findViewById(R.id.btnFacebook).performClick();
		// While no app handles plain-text ACTION_SEND, btnFacebook starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.ShareActivity";
		// Registers one package for plain-text ACTION_SEND. btnTwitter still starts nothing, while
		// btnFacebook then sends to that package with the logo url and description as text.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		activity.findViewById(R.id.btnTwitter).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btnFacebook).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("http://www.webservice.example/img/logo.png Primo, secondo e caffe.", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void promotionWithoutContactsOrPoster() {
		DettaglioPromoActivity activity = open(DettaglioPromoActivity.class, "12");
		// Promotion 12 hides the poster label and disables all four contact buttons.
		assertEquals(View.GONE, activity.findViewById(R.id.tvLocndina).getVisibility());
		assertDisabled(activity, R.id.ivLente, R.id.ivTel, R.id.ivMail, R.id.ivWeb);
	}

	@Test
	public void singleDayEventDateCountdownAndStar() {
		DettaglioEventoActivity activity = open(DettaglioEventoActivity.class, "1");
		assertEquals("Sagra del pesce", text(activity, R.id.tvTitoloPromo));
		// A single-day event shows "Data Evento:" with one date instead of a range.
		assertEquals("Data Evento:\n17 mar 2030", text(activity, R.id.tvValido));
		assertEquals(daysLeft(1900000000L), text(activity, R.id.tvDay));
		Uri table = ServiceContentProvider.TABLE2_CONTENT_URI;
		assertEquals(1, tapStar(activity, table, "evento_id", "1"));
		assertEquals(0, tapStar(activity, table, "evento_id", "1"));
	}

	@Test
	public void aPromotionOrEventThatCannotBeLoadedShowsAnAlertAndStoresNoStar() {
		Activity promo = open(DettaglioPromoActivity.class, "99");
		assertEquals(0, tapStar(promo, ServiceContentProvider.TABLE1_CONTENT_URI, "promo_id", "99"));
		Activity evento = open(DettaglioEventoActivity.class, "99");
		assertEquals(0, tapStar(evento, ServiceContentProvider.TABLE2_CONTENT_URI, "evento_id", "99"));
		// Each of the two failed loads shows its own dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("Errore di connessione", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
