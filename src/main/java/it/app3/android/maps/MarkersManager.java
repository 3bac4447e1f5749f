package it.app3.android.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MapMarker does not override equals, so contains and remove on the list compare by identity. Two
 * MapMarker objects with the same id count as different markers.
 */
public class MarkersManager
{
    protected static final String TAG = MarkersManager.class.getSimpleName();
  	protected GoogleMap mMap;
  	protected List<MapMarker> mMapMarkers = new ArrayList<MapMarker>();
  	
  	public MarkersManager(GoogleMap map){
  		mMap = map;
  	}
  
  	/**
  	 * add the marker to the list and to the map
  	 * @param mapMarker
  	 */
  	public synchronized void addMarker(MapMarker mapMarker) {
  		// Prevents the same instance from being drawn twice on the map.
  		if (!mMapMarkers.contains(mapMarker)){
  			mapMarker.addOnMap(mMap);
  			mMapMarkers.add(mapMarker);
  		}
  	}
  	
  	/**
  	 * add the markers to the list and to the map
  	 * @param mapMarkers
  	 */
  	public synchronized void addMarkers(List<MapMarker> mapMarkers) {
  		for (MapMarker m:mapMarkers){
  			if (!mMapMarkers.contains(m)){
  				m.addOnMap(mMap);
  				mMapMarkers.add(m);
  			}
  		}
  	}
  	
  	/**
  	 * clear the list of map markers and the map (ensuring no one remains)
  	 */
  	public void clear(){
  		// Clears everything on the map, including markers, shapes and overlays not added through
  		// this manager.
  		mMap.clear();
  		mMapMarkers.clear();
  		
  	}
  	
  	/**
  	 * delete marker from the map and from the list of map markers
  	 * @param mapMarker
  	 */
  	public void removeMarker(MapMarker mapMarker){
  		// Removes the marker from the map before dropping it from the list; unknown markers are
  		// only removed from the map.
  		mapMarker.removeFromMap();
  		mMapMarkers.remove(mapMarker);
  	}
  	
  	/**
  	 * delete markers from the map and from the list of map markers
  	 * @param mapMarkers
  	 */
  	public synchronized void removeMarkers(List<MapMarker> mapMarkers) {
  		Iterator<MapMarker> iter=mapMarkers.iterator();
  		while(iter.hasNext()){
  			MapMarker m=iter.next();
  			m.removeFromMap();
  			mMapMarkers.remove(m);
  		}
  	}
  	
  	/**
  	 * get the map marker from the marker
  	 * @param marker
  	 * @return
  	 */
  	public synchronized MapMarker getMapMarker(Marker marker){
  		MapMarker response=null;
  		Iterator<MapMarker> iter=mMapMarkers.iterator();
  		// Stops at the first match, so only the first marker wrapping the given Marker is
  		// returned.
  		while(iter.hasNext() && response==null){
  			MapMarker m=iter.next();
  			if (marker.equals(m.getMarker()))
  				response=m;
  		}
  		return response;
  	}
  
  	/**
  	 * get the map markers list
  	 * @return
  	 */
  	public List<MapMarker> getMapMarkers(){
  		// Returns the live list, not a copy. Removing through this manager while iterating it must
  		// go by index from the end.
  		return mMapMarkers;
  	}
  	
  	/**
  	 * check if the map markers list contains a map marker
  	 * @param mapMarker
  	 * @return
  	 */
  	public synchronized boolean contains(MapMarker mapMarker) {
  		boolean found=false;
  		Iterator<MapMarker> iter=mMapMarkers.iterator();
  		while(iter.hasNext() && found==false){
  			MapMarker m=iter.next();
  			if (mapMarker.equals(m))
  				found=true;
  		}
  		return found;
  	}

}
