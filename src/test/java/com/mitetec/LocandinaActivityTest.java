/*
 * Checks that the poster screen shows the TITOLO extra as its title and loads the URL extra in a
 * WebView. Both extra keys are the package name plus a suffix.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm.mitetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocandinaActivityTest {

	@Test
	public void loadsThePosterUrlAndShowsTheTitle() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocandinaActivity.class)
				.putExtra(pkg + "URL", "http://www.webservice.example/img/locandina.png")
				.putExtra(pkg + "TITOLO", "Promozioni");
		LocandinaActivity activity = Robolectric.buildActivity(LocandinaActivity.class, intent).setup().get();
		assertEquals("Promozioni", ((TextView) activity.findViewById(R.id.tvTitolo)).getText().toString());
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.llLocandina);
		// The WebView is expected as the last child of llLocandina.
		WebView webView = (WebView) ll.getChildAt(ll.getChildCount() - 1);
		assertEquals("http://www.webservice.example/img/locandina.png", shadowOf(webView).getLastLoadedUrl());
	}
}
