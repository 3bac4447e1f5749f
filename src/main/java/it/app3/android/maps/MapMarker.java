/*
 * Holds one map point with its title, snippet and icon bitmap, and links it to the Google Maps
 * Marker built from them. addOnMap creates that Marker and keeps it in mMarker, which
 * removeFromMap and MarkersManager.getMapMarker later use to drop or match it, so addOnMap must
 * run first for them to act. The clusterizable flag tells ClusterManager whether it may take the
 * marker off the map when the zoom changes.
 */
package it.app3.android.maps;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Classe che contiene un punto sulla mappa con un balloon
 */
public class MapMarker
{
	protected String mId;
	protected LatLng mPoint;
	protected String mTitle;
	protected String mSnippet;
	protected Bitmap mIconBitmap;
	protected View mBalloonView;
	protected Marker mMarker;
	/**
	 * Defaults to true; ClusterManager.clusterize removes only clusterizable markers missing from
	 * the new zoom level's list, so false keeps a marker shown across zoom changes.
	 */
	protected boolean mClusterizable = true;
	
	/**
	 * Leaves every field unset; the point and icon need setting before addOnMap.
	 */
	public MapMarker(){
		super();
	}

	/**
	 * Costruttore
	 * @param id identificativo
	 * @param point coordinate
	 * @param descriptionTitle Titolo del balloon
	 * @param descriptionSubTitle Sottotitolo del balloon
	 */
	public MapMarker(String id, LatLng point, String descriptionTitle, String descriptionSubTitle) {
		mId=id;
		mPoint     			  = point;
		mTitle        			= descriptionTitle;
		mSnippet     			  = descriptionSubTitle;
	}
	
	/**
	 * Costruttore
	 * @param id identificativo
	 * @param point coordinate
	 * @param descriptionTitle Titolo del balloon
	 * @param descriptionSubTitle Sottotitolo del balloon
	 * @param iconBitmap bitmap dell'icona da mostrare
	 */
	public MapMarker(String id, LatLng point, String descriptionTitle, String descriptionSubTitle, Bitmap iconBitmap) {
		mId=id;
		mPoint     			  = point;
		mTitle        			= descriptionTitle;
		mSnippet     			  = descriptionSubTitle;
		mIconBitmap  		    = iconBitmap;
	}

	public void onBalloonClick(MapMarker mapMarker, View balloonView) {
	}

	public LatLng getPoint() {
		return mPoint;
	}

	/**
	 * Only the field changes; a Marker already on the map stays where it was.
	 */
	public void setPoint(LatLng point) {
		this.mPoint = point;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String snippet) {
		this.mSnippet = snippet;
	}

  public Bitmap getIconBitmap() {
    return mIconBitmap;
  }

  /**
   * Like setPoint, this does not touch a Marker already on the map; the new bitmap is used at the
   * next addOnMap.
   */
  public void setIconBitmap(Bitmap iconBitmap) {
    mIconBitmap = iconBitmap;
  }
	
  /**
   * Returns null so the map shows its default window; subclasses can return their own view.
   */
  public View createBalloonView(LayoutInflater inflater, Marker marker){
  	return null;
  }

	public boolean isClusterizable() {
		return mClusterizable;
	}

	public void setClusterizable(boolean clusterizable) {
		mClusterizable = clusterizable;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}
	

	@Override
	public String toString() {
		return "MapMarker [mId=" + mId + ", mPoint=" + mPoint + ", mTitle=" + mTitle + ", mSnippet=" + mSnippet + ", mIconBitmap=" + mIconBitmap + ", mBalloonView=" + mBalloonView + ", mMarker=" + mMarker + ", mCclusterizable=" + mClusterizable + "]";
	}

	public Marker getMarker() {
		return mMarker;
	}

	
	public void setMarker(Marker marker) {
		this.mMarker = marker;
	}
	
	public void addOnMap(GoogleMap map){
		// Each call adds a new Marker and replaces mMarker; MarkersManager.addMarker and
		// addMarkers call it only for markers not already in their list.
		mMarker = map.addMarker(new MarkerOptions().position(mPoint).title(mTitle).snippet(mSnippet).icon(BitmapDescriptorFactory.fromBitmap(mIconBitmap)));
	}
	
	public void removeFromMap(){
		// A marker never placed on a map has no Marker, so removal is skipped; mMarker keeps its
		// reference afterwards.
		if (mMarker != null)
			mMarker.remove();
	}
}
