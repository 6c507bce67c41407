// Stand-in for Google Play services' maps, which no package registry serves. A map renderer is not
// rebuilt: it keeps the camera's target and zoom and the markers it is given, where a test can read
// them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private LatLng cameraTarget;
	private float zoom;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public interface CancelableCallback {
		void onFinish();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		zoom = update.zoom;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
