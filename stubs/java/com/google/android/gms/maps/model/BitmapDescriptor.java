// Stand-in for the Google Maps BitmapDescriptor: an opaque icon handle.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
