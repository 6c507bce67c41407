package com.mitetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.mitetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as the launcher does, against the web service's stand-in, and prints the home
 * screen. Not part of the test run: mvn -B test -Dtest=HomeScreenStart
 */
public class HomeScreenStart extends WithWebService {

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + ((TextView) activity.findViewById(R.id.tvTitolo)).getText());
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView nome = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvNome);
			System.out.println(" - " + nome.getText());
		}
	}
}
