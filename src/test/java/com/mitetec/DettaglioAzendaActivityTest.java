/*
 * Tests the business detail screen with the data served for ids 10, 11, 12 and 99. It checks the
 * texts shown, which promotion and event thumbnails appear, and what each tap starts. Each tap is
 * checked through the next activity the shadow recorded, so a button that does nothing yields a
 * null intent.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fm.mitetec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DettaglioAzendaActivityTest extends WithWebService {

	/**
	 * Clicks the view and returns the intent it started, or null when nothing was started. The
	 * shadow hands out each started intent once, so later calls never see earlier ones.
	 */
	private static Intent click(DettaglioAzendaActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheBusinessAndOpensItsContactsAndItems() throws Exception {
		DettaglioAzendaActivity activity = open(DettaglioAzendaActivity.class, "10");
		final ImageView foto = (ImageView) activity.findViewById(R.id.ivFoto);
		// Idles until widthOf the photo returns 96, so the checks below run after the photo has
		// been set.
		idleUntil(() -> widthOf(foto) == 96);
		assertEquals("Ristoranti e bar", text(activity, R.id.tvCategoriaAz));
		assertEquals("Trattoria Al Porto", text(activity, R.id.tvNomeAz));
		assertEquals("Pesce", text(activity, R.id.tvSottoCat));
		assertEquals("Riva Vena 12", text(activity, R.id.tvIndirizzo));
		assertEquals("Centro storico", text(activity, R.id.tvLocalita));
		assertEquals("Tel.: 041400100", text(activity, R.id.tvTel));
		assertEquals("Piatti della laguna sul canale.", text(activity, R.id.tvDescrizioneAz));
		// Business 10 shows three promotion thumbnails and two event thumbnails, and the third
		// event slot must be GONE.
		int[] thumbs = { R.id.ivPromo1, R.id.ivPromo2, R.id.ivPromo3, R.id.ivEvento1, R.id.ivEvento2 };
		for (int id : thumbs) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.ivEvento3).getVisibility());

		Intent promo = click(activity, R.id.ivPromo3);
		assertEquals(DettaglioPromoActivity.class.getName(), promo.getComponent().getClassName());
		// Extra keys are the package name plus a suffix; the third promotion thumbnail carries id
		// "3".
		assertEquals("3", promo.getStringExtra(pkg + "ID"));
		Intent evento = click(activity, R.id.ivEvento2);
		assertEquals(DettaglioEventoActivity.class.getName(), evento.getComponent().getClassName());
		assertEquals("2", evento.getStringExtra(pkg + "ID"));

		Intent map = click(activity, R.id.ivLente);
		assertEquals(MappaActivity.class.getName(), map.getComponent().getClassName());
		// Coordinates and name travel as string extras.
		assertEquals("45.2189", map.getStringExtra(pkg + "LAT"));
		assertEquals("12.2785", map.getStringExtra(pkg + "LON"));
		assertEquals("Trattoria Al Porto", map.getStringExtra(pkg + "NOME"));
		Intent call = click(activity, R.id.ivTelAz);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:041400100", call.getDataString());
		// Mail goes through a chooser. The actual send intent is the chooser's EXTRA_INTENT, with
		// the address as the first EXTRA_EMAIL entry.
		Intent chooser = click(activity, R.id.ivMailAz);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@trattoria.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent web = click(activity, R.id.ivWebAz);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://trattoria.example", web.getDataString());
	}

	@Test
	public void missingContactsAreDisabledAndEmptySectionsHidden() {
		DettaglioAzendaActivity activity = open(DettaglioAzendaActivity.class, "11");
		assertEquals("", text(activity, R.id.tvSottoCat));
		int[] buttons = { R.id.ivLente, R.id.ivTelAz, R.id.ivMailAz, R.id.ivWebAz };
		assertDisabled(activity, buttons);
		for (int button : buttons) {
			assertNull(click(activity, button));
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPromoAz).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlEventiAz).getVisibility());
		assertEquals(View.GONE, open(DettaglioAzendaActivity.class, "12").findViewById(R.id.rlPromoAz).getVisibility());
	}

	@Test
	public void aBusinessThatCannotBeLoadedShowsAnAlertAndNoPlaceholder() {
		DettaglioAzendaActivity activity = open(DettaglioAzendaActivity.class, "99");
		assertEquals("Errore di connessione", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After the failed load of id 99, tvTel stays empty instead of carrying the "Tel.: "
		// prefix.
		assertEquals("", text(activity, R.id.tvTel));
	}
}
