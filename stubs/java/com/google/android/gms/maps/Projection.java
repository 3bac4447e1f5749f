// Stand-in for the Google Maps Projection: a Web-Mercator view of the given size around the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
	private final double world, cx, cy;
	private final int w, h;

	Projection(CameraPosition camera, int w, int h) {
		this.w = w;
		this.h = h;
		// Unlike the Maps SDK, bearing and tilt play no part here: the view is always a north-up
		// box centred on the camera target.
		world = 256 * Math.pow(2, camera.zoom);
		cx = x(camera.target.longitude);
		cy = y(camera.target.latitude);
	}

	private double x(double lng) {
		return (lng + 180) / 360 * world;
	}

	private double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}

	private LatLng at(double px, double py) {
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
		return new LatLng(lat, px / world * 360 - 180);
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(x(p.longitude) - cx + w / 2.0), (int) Math.round(y(p.latitude) - cy + h / 2.0));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(at(cx - w / 2.0, cy + h / 2.0), at(cx + w / 2.0, cy - h / 2.0)));
	}
}
