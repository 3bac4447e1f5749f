/*
 * A map marker that stands for a group of markers, holding the group's size and the zoom level at
 * which it splits; ClusterManager.ZoomCluster takes the lowest such level among its markers.
 */
package it.app3.android.maps;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class ClusterMarker extends MapMarker {
    
  protected static final String TAG = ClusterMarker.class.getSimpleName();
    
  protected int mSize;
  
  protected int mMinimumZoomToExplode;

  public ClusterMarker(String id, LatLng point, int size, Bitmap iconBitmap) {
    	// The snippet shows the group size, e.g. a size of 5 gives "Size: 5".
    	super(id, point, "Cluser", "Size: " + size, iconBitmap);
      mSize = size;
  }

  @Override
  public View createBalloonView(LayoutInflater inflater, Marker amarker) {
  	// Null here sends MapBalloonAdapter's lookup down to getInfoContents, so the map draws its
  	// default window.
  	return null;
  }

  public void setMinimumZoomToExplode(int minimumZoomToExplode) {
      mMinimumZoomToExplode = minimumZoomToExplode;
  }

  public int getMinimumZoomToExplode() {
      return mMinimumZoomToExplode;
  }

  public int getSize() {
      return mSize;
  }

  @Override
  public String toString() {
      return "ClusterMarker [MinimumZoomToExplode=" + mMinimumZoomToExplode + ", Size=" + mSize + "]";
  }

}
