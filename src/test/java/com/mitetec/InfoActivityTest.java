/*
 * Tests the info screen. The notifications checkbox starts checked, and unchecking it writes the
 * string "false" under notificChek in ChioggiaPref. The readme WebView holds text mentioning
 * promotions and events, and the bottom buttons open the three list screens.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.fm.mitetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void notificationsSettingReadmeAndButtons() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		CheckBox cb = (CheckBox) activity.findViewById(R.id.cbNotific);
		assertTrue(cb.isChecked());
		cb.setChecked(false);
		assertEquals("false", activity.getSharedPreferences("ChioggiaPref", Context.MODE_PRIVATE)
				.getString("notificChek", null));

		// The WebView is taken as the first child of LayInfo.
		WebView webView = (WebView) ((LinearLayout) activity.findViewById(R.id.LayInfo)).getChildAt(0);
		assertTrue(shadowOf(webView).getLastLoadData().data.contains("Promozioni ed Eventi"));

		int[] buttons = { R.id.btnCategorie, R.id.btnPromo, R.id.btnEventi };
		WithWebService.assertOpens(activity, buttons, MainActivity.class, ListaPromoActivity.class, ListaEventiActivity.class);
	}
}
