// Stand-in for the Google Maps GoogleMap: keeps markers, camera and listeners; camera updates apply at once.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}
	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap() {
	}

	public void setMapType(int type) {}
	public float getMaxZoomLevel() { return 21f; }
	public float getMinZoomLevel() { return 2f; }
	public CameraPosition getCameraPosition() { return camera; }
	public UiSettings getUiSettings() { return uiSettings; }
	public List<Marker> getMarkers() { return markers; }

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.position.zoom));
		camera = new CameraPosition(update.position.target, zoom);
	}

	/**
	 * The camera moves at once, whereas Google Maps animates it over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * onFinish runs at once and onCancel never runs; in Google Maps, onFinish comes when the
	 * animation ends.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) callback.onFinish();
	}

	public Projection getProjection() {
		// With no laid-out view this stub assumes 480 by 800 pixels, while Google Maps projects
		// over the map view's actual size.
		int w = view == null || view.getWidth() == 0 ? 480 : view.getWidth();
		int h = view == null || view.getHeight() == 0 ? 800 : view.getHeight();
		return new Projection(camera, w, h);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
	public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
	public OnMarkerClickListener getOnMarkerClickListener() { return onMarkerClickListener; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
	public OnInfoWindowClickListener getOnInfoWindowClickListener() { return onInfoWindowClickListener; }
	/**
	 * The listener is dropped, so map clicks never reach it; Google Maps keeps it and calls it.
	 */
	public void setOnMapClickListener(OnMapClickListener l) {}
}
