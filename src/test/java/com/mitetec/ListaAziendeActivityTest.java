/*
 * Tests the business list of a category: row texts, promotion and event counts, logo loading, the
 * tap that opens a business, and the bottom buttons.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fm.mitetec.R;

import org.junit.Test;

public class ListaAziendeActivityTest extends WithWebService {

	@Test
	public void listsTheBusinessesOfTheCategory() throws Exception {
		ListaAziendeActivity activity = open(ListaAziendeActivity.class, "1");
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		assertEquals(2, list.getAdapter().getCount());

		View porto = list.getAdapter().getView(0, null, list);
		assertEquals("Trattoria Al Porto", text(porto, R.id.tvNomeAzienda));
		assertEquals("Cucina di pesce", text(porto, R.id.tvSottotitolo));
		// Counts are written number first with the same word for any amount, so one promotion
		// reads "1 promozioni" and zero events "0 eventi".
		assertEquals("4 promozioni", text(porto, R.id.tvPromo));
		assertEquals("2 eventi", text(porto, R.id.tvEventi));
		final ImageView logo = (ImageView) porto.findViewById(R.id.ivLogoAzienda);
		// Idles until the first row's logo reports width 64.
		idleUntil(() -> widthOf(logo) == 64);

		View bar = list.getAdapter().getView(1, null, list);
		assertEquals("1 promozioni", text(bar, R.id.tvPromo));
		assertEquals("0 eventi", text(bar, R.id.tvEventi));
		// The second row's logo stays the launcher icon, which ImageLoader shows until a download
		// replaces it.
		assertEquals(R.drawable.ic_launcher,
				shadowOf(((ImageView) bar.findViewById(R.id.ivLogoAzienda)).getDrawable()).getCreatedFromResId());

		// Tapping row 1 opens business detail with ID extra "11".
		list.performItemClick(bar, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DettaglioAzendaActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("11", opened.getStringExtra(pkg + "ID"));

		int[] buttons = { R.id.btnCategorie, R.id.btnPromo, R.id.btnEventi, R.id.btnInfo };
		assertOpens(activity, buttons, MainActivity.class, ListaPromoActivity.class, ListaEventiActivity.class, InfoActivity.class);
	}

	@Test
	public void countsAreHiddenWhenThereAreNone() {
		ListaAziendeActivity activity = open(ListaAziendeActivity.class, "2");
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		View ferramenta = list.getAdapter().getView(0, null, list);
		assertEquals("Ferramenta Rossi", text(ferramenta, R.id.tvNomeAzienda));
		// In category 2, the first row hides both counts, while the second row still shows its
		// event count.
		assertEquals(View.GONE, ferramenta.findViewById(R.id.tvPromo).getVisibility());
		assertEquals(View.GONE, ferramenta.findViewById(R.id.tvEventi).getVisibility());
		View libreria = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, libreria.findViewById(R.id.tvEventi).getVisibility());
	}
}
