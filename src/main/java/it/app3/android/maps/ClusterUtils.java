package it.app3.android.maps;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

public class ClusterUtils {
    
  protected static final String TAG = ClusterUtils.class.getSimpleName();
    
  /**
   * Restituisce il punto centrale del cluster
   * 
   * @param cluster cluster di cui calcolare il centro
   * @return LatLng del punto centrale
   */
  public static LatLng centerForCluster(Cluster cluster) {
    // Starts the bounds at the leading marker, so with no neighbors the center is that marker's
    // own point.
    double latHigh = cluster.marker.getPoint().latitude;
    double latLow = cluster.marker.getPoint().latitude;
    double lonHigh = cluster.marker.getPoint().longitude;
    double lonLow = cluster.marker.getPoint().longitude;
    for (MapMarker item : cluster.neighbors) {
      if (latHigh < item.getPoint().latitude)
        latHigh = item.getPoint().latitude;
      if (latLow > item.getPoint().latitude)
        latLow = item.getPoint().latitude;
      if (lonHigh < item.getPoint().longitude)
        lonHigh = item.getPoint().longitude;
      if (lonLow > item.getPoint().longitude)
        lonLow = item.getPoint().longitude;
    }
    // Any exception while computing the center yields (0, 0) instead of propagating.
    try {
      BoundingBox bBox = new BoundingBox(latHigh, lonHigh, latLow, lonLow);
      return bBox.getCenter();
    } catch (Exception e) {
      return new LatLng(0, 0);
    }
  }

  /**
   * calcola la distanza in pixels tra 2 markers
   * @param point1
   * @param point2
   * @param projection
   * @return la distanza in pixels
   */
  protected int distanceInPixels(LatLng point1, LatLng point2, Projection projection) {
		Point p1 = new Point();
		Point p2 = new Point();
		p1 = projection.toScreenLocation(point1);
		p2 = projection.toScreenLocation(point2);
		
	// This is the Euclidean distance between the two screen points, truncated to int.
	return(int)Math.sqrt(MathUtils.positive(p1.x - p2.x) * 
				MathUtils.positive(p1.x - p2.x) + 
				MathUtils.positive(p1.y - p2.y) * 
				MathUtils.positive(p1.y - p2.y));
	}

  /**
   * ritorna un point-LatLng a una certa distanza circolare all'interno del cluster e in funzione di un angolo
   * @param center centro del cluster 
   * @param dimension correlato al raggio espresso in pixels attorno al quale collocare i markers interni gravitanti
   * @param angle angolo in gradi
   * @return 
   */
	public static LatLng pointForItemInClusterWithAngle(LatLng center, int dimension, double angle) {
		double longitude, latitude;
		// The offset is scaled down by 1,000,000 into degrees. For example, dimension 10 gives
		// offset 150 and a shift of 0.00015 degrees at most.
		double offset = dimension * 15;

		longitude = offset * Math.cos((Math.PI * angle) / 180);
		latitude = offset * Math.sin((Math.PI * angle) / 180);
		// cos(90°) and cos(270°) are not exactly zero in floating point, so the axis-aligned
		// angles are pinned to the center coordinate.
		if (angle == 90.0D || angle == 270.0D)
			longitude = center.longitude;
		else
			longitude = center.longitude + (longitude / 1000000);
		// Same idea for latitude: sin(180°) is not exactly zero.
		if (angle == 0 || angle == 180)
			latitude = center.latitude;
		else
			latitude = center.latitude + (latitude / 1000000);
		return new LatLng(latitude, longitude);
	}
	
       
}
