/*
 * Shows one company on a map. It reads the latitude, longitude and name from the intent, all
 * stored under package-prefixed keys. It then parses the coordinates, shows the name, jumps to the
 * point at zoom 5 with a marker, and animates in to zoom 12.
 */
package com.mitetec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;

import com.fm.mitetec.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MappaActivity extends FragmentActivity {
	private String pkg, latitudine, longitudine, nomeAziendaMaps;
	private Double lat, lon;
	private final LatLng STARTING_POINT = new LatLng(45.464711, 9.188736);
	private static final String TAG = "miteTec";
	private TextView tvNomeAzMaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		pkg = getPackageName();
		Intent intent = getIntent();
		latitudine = intent.getStringExtra(pkg + "LAT");
		longitudine = intent.getStringExtra(pkg + "LON");
		nomeAziendaMaps = intent.getStringExtra(pkg + "NOME");
		// parseDouble throws when an extra is missing or not a number, so the caller must pass
		// both LAT and LON as numeric strings.
		lat = Double.parseDouble(latitudine);
		lon = Double.parseDouble(longitudine);
		tvNomeAzMaps = (TextView) findViewById(R.id.tvNomeAzMaps);
		tvNomeAzMaps.setText(nomeAziendaMaps);
		Log.d(TAG, "Lat: " + lat + " ; " + lon);
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		GoogleMap map = supportMapFragment.getMap();
		// moveCamera places the view at once. The zoomTo animation below keeps that centre and
		// zooms from 5 to 12 over 2000 ms, with no callback when it finishes.
		map.moveCamera(CameraUpdateFactory
				.newLatLngZoom(new LatLng(lat, lon), 5f));
		map.addMarker(new MarkerOptions().position(new LatLng(lat, lon)));
		map.animateCamera(CameraUpdateFactory.zoomTo(12f), 2000, null);

	}
}
