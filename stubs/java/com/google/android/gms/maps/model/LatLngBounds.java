// Stand-in for the Google Maps LatLngBounds and its Builder.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * Unlike Google Maps, nothing checks that the south latitude is not above the north latitude.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng p) {
		boolean lng = southwest.longitude <= northeast.longitude
				? southwest.longitude <= p.longitude && p.longitude <= northeast.longitude
				: southwest.longitude <= p.longitude || p.longitude <= northeast.longitude;
		return lng && southwest.latitude <= p.latitude && p.latitude <= northeast.latitude;
	}

	public static final class Builder {
		private double s = Double.NaN, w, n, e;

		public Builder include(LatLng p) {
			if (Double.isNaN(s)) {
				s = n = p.latitude;
				w = e = p.longitude;
			}
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
			return this;
		}

		/**
		 * An empty builder gives NaN latitudes here, where Google Maps throws.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(s, w), new LatLng(n, e));
		}
	}
}
