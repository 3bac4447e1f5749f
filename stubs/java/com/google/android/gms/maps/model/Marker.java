// Stand-in for the Google Maps Marker: what its options gave; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public LatLng getPosition() { return options.position; }
	public String getTitle() { return options.title; }
	public String getSnippet() { return options.snippet; }

	public void remove() {
		owner.remove(this);
	}
}
