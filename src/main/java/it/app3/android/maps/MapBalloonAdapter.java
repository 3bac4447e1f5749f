/*
 * Supplies the Google Maps info window for a tapped marker by finding its MapMarker in a
 * MarkersManager and letting that MapMarker build the view.
 */
package it.app3.android.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapBalloonAdapter implements GoogleMap.InfoWindowAdapter
{
	protected static final String TAG = MapBalloonAdapter.class.getSimpleName();
	protected Context mContext;
	protected MarkersManager mMarkersManager;
	
	public MapBalloonAdapter(Context context, MarkersManager markersManager){
		mContext=context;
		mMarkersManager = markersManager;
	}

	@Override
  public View getInfoWindow(Marker amarker) {
 	  MapMarker mapMarker = mMarkersManager.getMapMarker(amarker);
 	 	// Markers the manager does not track get null as well.
 	 	return (mapMarker != null ? mapMarker.createBalloonView(LayoutInflater.from(mContext), amarker) : null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here too leaves the map's default window.
		return null;
	}

}
