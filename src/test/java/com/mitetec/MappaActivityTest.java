/*
 * Checks the map screen. The NOME extra becomes the title, and the LAT and LON string extras
 * become the marker position and camera target, with zoom 12.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.fm.mitetec.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MappaActivityTest {

	@Test
	public void showsNameMarkerAndCameraAtTheGivenPlace() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MappaActivity.class)
				.putExtra(pkg + "LAT", "45.2189").putExtra(pkg + "LON", "12.2785").putExtra(pkg + "NOME", "Bar Corso");
		MappaActivity activity = Robolectric.buildActivity(MappaActivity.class, intent).setup().get();
		assertEquals("Bar Corso", ((TextView) activity.findViewById(R.id.tvNomeAzMaps)).getText().toString());
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng marker = map.getMarkers().get(0).getPosition();
		// A delta of 0 requires the parsed strings to equal the double literals exactly.
		assertEquals(45.2189, marker.latitude, 0);
		assertEquals(12.2785, marker.longitude, 0);
		assertEquals(45.2189, map.getCameraTarget().latitude, 0);
		assertEquals(12.2785, map.getCameraTarget().longitude, 0);
		assertEquals(12f, map.getZoom(), 0);
	}
}
