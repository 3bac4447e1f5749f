/*
 * Wraps the Google Maps support fragment to show shop markers. Once the view is created, it makes
 * the map surfaces transparent, puts the camera on a fixed start point and passes marker,
 * info-window and map clicks on to listeners set by the host. The markers live in a MarkersManager
 * handed in through setMarkersManager; click forwarding and the visibility and zoom helpers look
 * MapMarkers up there or read them from it. getMap() is null until the map is ready, so the
 * helpers check it and then do nothing or return an empty list or false.
 */
package com.jalvefen.smartbip.android.maps;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.maps.MapMarker;
import it.app3.android.maps.MarkersManager;

import java.util.ArrayList;
import java.util.List;

public class ShopMap extends SupportMapFragment {
	
	public interface OnBalloonClickListener {
		public void onBalloonClick(MapMarker marker);
	}
	
	public interface OnMarkerClickListener {
		@SuppressWarnings("rawtypes")
		public boolean onMarkerClick(MapMarker marker);
	}

	@SuppressWarnings("unused")
	protected static final String TAG = ShopMap.class.getSimpleName();
	
	protected MarkersManager markersManager;
	
	protected OnBalloonClickListener 	balloonListener;
	protected OnMarkerClickListener 	markerListener;
	/**
	 * Plain map taps go to this listener; while it is null, taps are ignored.
	 */
	protected GoogleMap.OnMapClickListener mapListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the fragment's own view exists, so the recursive walk can reach the
		// SurfaceView the map draws into.
		setMapTransparent((ViewGroup) view);
	    return view;
	}
	
	/**
	 * Walks the view tree depth-first and gives every SurfaceView a fully transparent background
	 * (ARGB value 0); nested groups are searched and other leaf views are left untouched.
	 */
	private void setMapTransparent(ViewGroup group) {
	    int childCount = group.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        View child = group.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            setMapTransparent((ViewGroup) child);
	        } else if (child instanceof SurfaceView) {
	            child.setBackgroundColor(0x00000000);
	        }
	    }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setup needs getMap(); if the map is not ready yet, no camera move or listeners are
		// applied, and since setup is public it can be called again later.
		setup();
	}
	
    public void setup() {
    	GoogleMap googleMap = getMap();
    	if (googleMap != null) {
	         // Starting target at zoom 12; moveCamera jumps there with no animation.
	         LatLng startPosition = new LatLng(41.9f, 12.483f);
	         CameraPosition camPos = new CameraPosition.Builder().target(startPosition).zoom(12).build();
	         googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
	         
	         googleMap.getUiSettings().setRotateGesturesEnabled(true);
	         googleMap.getUiSettings().setTiltGesturesEnabled(true);
	         
	         // The listeners read the fields when a click happens, so listeners or a manager set
	         // after setup still take effect.
	         googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (markerListener != null) {
						// Turns the Google Marker back into its MapMarker; the listener's return
						// value is ignored.
						markerListener.onMarkerClick(markersManager.getMapMarker(marker));
					}
					// Returning false keeps the map's default handling, so the camera still moves
					// to the marker and its info window opens.
					return false;
				}
	         });
	         googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// Manager and listener are both optional here; if either is missing the tap
					// does nothing.
					if (markersManager != null) {
						MapMarker mapMarker = markersManager.getMapMarker(marker);
						if (balloonListener != null) {
							balloonListener.onBalloonClick(mapMarker);
						}
					}
				}
			});
	         googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					if (mapListener != null) {
						mapListener.onMapClick(point);
					}
				}
			});
	     }
    }
    
    public MarkersManager getMarkersManager() {
		return markersManager;
	}

	public void setMarkersManager(MarkersManager markersManager) {
		this.markersManager = markersManager;
	}
	
	public void setOnBalloonClickListener(OnBalloonClickListener listener) {
		this.balloonListener = listener;
	}
	
	public void setOnMarkerListener(OnMarkerClickListener listener) {
		this.markerListener = listener;
	}
	
	public void setOnMapListener(GoogleMap.OnMapClickListener listener) {
		this.mapListener = listener;
	}
	
	/**
	 * Filters every marker held by the manager, so the manager must be set before this is called.
	 */
	public List<MapMarker> getVisibleMarkers() {
		return getVisibleMarkers(this.markersManager.getMapMarkers());
	}
	
	public List<MapMarker> getVisibleMarkers(List<MapMarker> candidateMarkers) {
		List<MapMarker> result;
		
		if (this.getMap() != null) {
			result = new ArrayList<MapMarker>();
			// Markers whose point lies inside the bounds now on screen are kept in candidate
			// order; with no map the result is an empty list, not null.
			LatLngBounds llb = this.getMap().getProjection().getVisibleRegion().latLngBounds;
			// Check which markers has to be shown
			for (MapMarker mapMarker : candidateMarkers) {
				if (llb.contains(mapMarker.getPoint())) {
					result.add(mapMarker);
				} 
			}
		} else {
			result = new ArrayList<MapMarker>();
		}
		
		return result;
	}
	
	/**
	 * False while the map is not ready, otherwise whether the shop's latitude and longitude fall
	 * inside the bounds on screen.
	 */
	public boolean isVisible(Shop shop) {
		boolean result = false;
		
		if (this.getMap() != null) {
			LatLngBounds llb = this.getMap().getProjection().getVisibleRegion().latLngBounds;
			// Check whether the shop lies inside the visible region
			result = llb.contains(new LatLng(shop.getLatitude(), shop.getLongitude()));
		}
		
		return result;
	}
	
	/**
	 * Zoom to marker
	 * @param marker
	 * @param zoom
	 */
	public void zoomToMarker(Marker marker, int zoom) {
		if (getMap() != null && marker != null) {
			CameraPosition cameraPos = new CameraPosition.Builder().target(marker.getPosition()).zoom(zoom).build();
			// A null callback means the move is animated but nothing is notified when it ends.
			getMap().animateCamera( CameraUpdateFactory.newCameraPosition(cameraPos), null );
		}
	}
	
	/**
	 * Center map on LatLng coordinates
	 * @param ll
	 * @param zoom
	 */
	public void zoomToLatLng(LatLng ll, int zoom) {
		if (getMap() != null && ll != null) {
			CameraPosition cameraPos = new CameraPosition.Builder().target(ll).zoom(zoom).build();
			getMap().animateCamera( CameraUpdateFactory.newCameraPosition(cameraPos), null );
		}
	}
	
	/**
	 * Center map on Location coordinates
	 * @param location
	 * @param zoom
	 */
	public void zoomToLocation(Location location, int zoom) {
		if (location != null) {
			// Only converts to LatLng; the null-map check happens in zoomToLatLng.
			zoomToLatLng(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
		}
	}
	
	/**
	 * Zoom to show all markers
	 */
	public void zoomToAllMarkers() {
		// At least one marker is required because LatLngBounds.Builder.build fails when no point
		// was included.
		if (getMap() != null && markersManager.getMapMarkers() != null && markersManager.getMapMarkers().size() > 0) {
		    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		    for (MapMarker mm:markersManager.getMapMarkers()) {
		    	// Reads the position from getMarker(), while the visibility helpers use
		    	// getPoint().
		    	boundsBuilder.include(mm.getMarker().getPosition());
		    }
		    LatLngBounds bounds = boundsBuilder.build();
		    
		    // Fits the box with 60 pixels of padding; this form of newLatLngBounds needs the map
		    // view to have been laid out already.
		    getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
		}
	}
}
