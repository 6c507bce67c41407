// Stand-in for Google Play services' maps, which no package registry serves.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng latLng) {
		this.position = latLng;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
