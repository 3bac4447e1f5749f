// Stand-in for the Google Maps CameraUpdateFactory; bounds give their centre and a zoom from their span, whatever the view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		LatLng sw = bounds.southwest, ne = bounds.northeast;
		double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
		LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		return new CameraUpdate(new CameraPosition(centre, (float) (Math.log(360 / span) / Math.log(2))));
	}
}
