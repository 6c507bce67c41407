/*
 * Tests the promotion and event lists. A stored favourite comes first under its own header, the
 * other items follow under a second header, and a tap opens the matching detail screen. UTC keeps
 * the period texts independent of the machine's zone.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fm.mitetec.R;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListePromoEventiTest extends WithWebService {

	@Before
	public void utc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	/** Stores favourite "12", opens the list and checks the rows' ids, headers and the tap. */
	private ListView favouriteFirst(Class<? extends Activity> screen, Uri table, String idColumn, Class<?> detail) {
		app.getContentResolver().insert(table, ServiceContentProviderTest.row(idColumn, "12", "2000000000"));
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		// Builds one string of row ids, each followed by ":" and the header text when that row's
		// header is visible. For example, the favourite row gives "12:Le tue Promozioni preferite
		// ".
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ids.append(text(row, R.id.tvRowPromoID)).append(row.findViewById(R.id.llTitleRowPromo).getVisibility() == View.VISIBLE
					? ":" + text(row, R.id.tvRowPromoPref) : "").append(' ');
		}
		String first = "12:Le tue Promozioni preferite 1:Le altre Promozioni 2 ";
		// Only the first three rows are compared, so each caller asserts the total count itself.
		assertEquals(first, ids.substring(0, first.length()));
		// Row 2 holds item "2" and must open the detail screen with ID extra "2".
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(detail.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra(pkg + "ID"));
		return list;
	}

	@Test
	public void promotionsListFavouritesFirstWithoutRepeats() {
		ListView list = favouriteFirst(ListaPromoActivity.class, ServiceContentProvider.TABLE1_CONTENT_URI, "promo_id",
				DettaglioPromoActivity.class);
		assertEquals(5, list.getAdapter().getCount());
		View menu = list.getAdapter().getView(1, null, list);
		assertEquals("Menu del giorno", text(menu, R.id.tvRowPromoTitle));
		assertEquals("Trattoria Al Porto", text(menu, R.id.tvRowPromoAzienda));
		assertEquals("Valido da 14 nov al 18 mag 2033", text(menu, R.id.tvRowPromoPeriodo));
	}

	@Test
	public void eventsListFavouritesFirstAndSingleDayDate() {
		ListView list = favouriteFirst(ListaEventiActivity.class, ServiceContentProvider.TABLE2_CONTENT_URI, "evento_id",
				DettaglioEventoActivity.class);
		assertEquals(3, list.getAdapter().getCount());
		// A single-day event's period reads "Data evento:" with one date.
		assertEquals("Data evento: 17 mar 2030", text(list.getAdapter().getView(1, null, list), R.id.tvRowPromoPeriodo));
	}

	@Test
	public void noHeaderWithoutFavourites() {
		Activity activity = Robolectric.buildActivity(ListaPromoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		// With no favourites stored, the first row shows no header.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.llTitleRowPromo).getVisibility());
	}
}
