package it.app3.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This cluster engine puts markers together if they are closer to each other than a value which depends on current zoom level and radius of 
 * the marker drawable. This will guarantee that no two markers will be too close to one another.
 *
 */
public class ProximityCluster implements ClusterEngine{

	protected Drawable mDefaultMarker;
	
	protected static final String TAG = "ProximityCluster";
	protected static final int MARKER_MARGIN_PX = 6;

	/**
	 * Constructor
	 * @param defaultMarker The marker used for clusterization
	 */
	public ProximityCluster(Drawable defaultMarker) {
		super();
		this.mDefaultMarker = defaultMarker;
	}
	
	/**
	 * Groups markers closer than the zoom dependent radius into cluster markers; at maximum zoom
	 * the neighbors are spread around the cluster center instead.
	 */
	@Override
	public List<MapMarker> clusterizeMarkers(ClusterManager clusterManager, Context context, List<MapMarker> markers, float zoom, float maxZoom) {
		Log.d(TAG,"clusterize for zoom level "+zoom);
		double radius = radiusInMetersForCluster(context, zoom);
		List<MapMarker> clusterizedMarkers = new ArrayList<MapMarker>();
		List<Cluster> ponderedList = new ArrayList<Cluster>();	
		if(!markers.isEmpty())
			Collections.sort(markers, new MarkerListLatComparator());
		for(MapMarker m : markers) {
			Cluster cluster = new Cluster();
			cluster.marker = m;
			if(m.isClusterizable()) {
				for(MapMarker mm : markers) {
					if(mm != null && mm.getPoint() != null) {
						float d[] = new float[3];

						Location.distanceBetween(m.getPoint().latitude, m.getPoint().longitude,	mm.getPoint().latitude, mm.getPoint().longitude, d);					
						// A marker lies within the radius when the distance is less than or equal
						// to it. A marker is never its own neighbor, and markers that cannot be
						// clustered are never added as neighbors.
						if(!(d[0] > radius) && mm != m && mm.isClusterizable())
							cluster.neighbors.add(mm);
					}
				}
			}
			ponderedList.add(cluster);
		}
		
		if(!ponderedList.isEmpty())			
			Collections.sort(ponderedList, new ClusterListComparator());
		while(!ponderedList.isEmpty()) {
			Cluster cluster = ponderedList.remove(0);
			LatLng center = ClusterUtils.centerForCluster(cluster);
			if(zoom == maxZoom) {
				if(cluster.neighbors.isEmpty()) {
					clusterizedMarkers.add(cluster.marker);
				}  else {
					// Neighbors are spread evenly on a circle around the center. For example, 4
					// neighbors are placed at 0, 90, 180 and 270 degrees. Their points are changed
					// in place.
					clusterizedMarkers.add(cluster.marker);
					double angle =  (360 / (double)cluster.neighbors.size());
					int i = 0;
					for(MapMarker neighbor : cluster.neighbors) {
						LatLng point = ClusterUtils.pointForItemInClusterWithAngle(center, (int)radius, i * angle);						
						neighbor.setPoint(point);
						clusterizedMarkers.add(neighbor);
						i++;
					}
				}
			} else {
				if(cluster.neighbors.isEmpty()) {
					clusterizedMarkers.add(cluster.marker);
				}  else {
					// The size counts single markers. A ClusterMarker adds its own size and any
					// other marker adds 1, so a cluster of 3 with two plain neighbors gives 5.
					int size = 0;					
					if(cluster.marker instanceof ClusterMarker) 
						size += ((ClusterMarker)cluster.marker).getSize();
					else
						size ++;					
					for(MapMarker m : cluster.neighbors)
						if(m instanceof ClusterMarker)
							size += ((ClusterMarker)m).getSize();
						else
							size ++;			
					
					ClusterMarker clusterMarker = createClusterMarker("", center, size, clusterManager.getMarkerBitmapFromWeight(context, size), cluster.marker, cluster.neighbors); 
					clusterMarker.setMinimumZoomToExplode(minimumZoomToExplodeForCluster(context, cluster));					
					clusterizedMarkers.add(clusterMarker);					
				}
			}
			// The loop runs backwards so that removing by index does not skip entries. It drops
			// the pending clusters whose center marker was just taken in.
			for(int i = ponderedList.size()-1 ;i >= 0; i--) {
				for(MapMarker m : cluster.neighbors) {
					if(ponderedList.get(i).marker.equals(m)) {
						ponderedList.remove(i);
						break;
					}
				}
			}
			// This keeps a taken marker from appearing in a second output cluster.
			for(Cluster clusterP : ponderedList) {
				clusterP.neighbors.removeAll(cluster.neighbors);
				clusterP.neighbors.remove(cluster.marker);
			}
		}
		Log.d(TAG,"resulting "+clusterizedMarkers.size()+" items for zoom "+zoom);
		return clusterizedMarkers;
	}
	
	/**
	 * Create clusterMarker of specific ClusterMarker class
	 * @param id
	 * @param point
	 * @param size
	 * @param iconBitmap
	 * @param eater
	 * @param neighbors
	 * @return
	 */
	protected ClusterMarker createClusterMarker(String id, LatLng point, int size, Bitmap iconBitmap, MapMarker eater, List<MapMarker> neighbors) {
		return new ClusterMarker(id, point, size, iconBitmap);
	}

	/**
	 * Point offset by the given distance in meters to the south-east of p.
	 */
	protected LatLng getRightBottomWall(LatLng p, double r){
		double lat = p.latitude - r/6378137 * 57.32;
		double lon = p.longitude + r/6378137 * 57.32/Math.cos(p.latitude);
		return new LatLng(lat, lon);
	}

	/**
	 * Point offset by the given distance in meters to the north-west of p.
	 */
	protected LatLng getLeftTopWall(LatLng p, double r){
		double lat = p.latitude + r/6378137 * 57.32;
		double lon = p.longitude - r/6378137 * 57.32/Math.cos(p.latitude);
		return new LatLng(lat, lon);
	}
	
	/**
	 * Find the maximum distance point
	 * @param cluster
	 * @return
	 */
	protected float maximumDistanceInMeterForCluster(Cluster cluster) {
		// Distances between neighbors and from the center to each neighbor are both checked, so
		// the result covers every member.
		float maxDistance = Float.MIN_VALUE;
		for(MapMarker m1 : cluster.neighbors)
			for(MapMarker m2 : cluster.neighbors) {
				float[] r = new float[3];
				Location.distanceBetween(m1.mPoint.latitude,m1.mPoint.longitude, m2.mPoint.latitude, m2.mPoint.longitude, r);
				if(MathUtils.positive(r[0]) > maxDistance)
					maxDistance = MathUtils.positive(r[0]);
			}
		for(MapMarker m2 : cluster.neighbors) {
			float[] r = new float[3];
			Location.distanceBetween(cluster.marker.mPoint.latitude,cluster.marker.mPoint.longitude, m2.mPoint.latitude, m2.mPoint.longitude, r);
			if(MathUtils.positive(r[0]) > maxDistance)
				maxDistance = MathUtils.positive(r[0]);
		}
		return maxDistance;
	}
	
	/**
	 * Get minimum zoom level to explode the cluster
	 * @param c
	 * @param cluster
	 * @return
	 */
	protected int minimumZoomToExplodeForCluster(Context c, Cluster cluster) {
		float distance = maximumDistanceInMeterForCluster(cluster);
		double radius = MathUtils.convertPixelsToDp(c, radiusInPixelsForCluster());
		// For a radius of 40 and a distance of 1000 m, log2(46 * 40000000 / 256000) + 1 is about
		// 13.8, which the cast truncates to 13.
		double zoomReq = Math.log((radius + MARKER_MARGIN_PX) * 40000000 / (256*distance)) / Math.log(2) + 1;
		return (int) zoomReq;
	}
	
	/**
	 * Previously in pixels we define what we consider the radius of the cluster marker. 
	 * @return
	 */
	protected int radiusInPixelsForCluster() {
		return Math.max(mDefaultMarker.getIntrinsicHeight(), mDefaultMarker.getIntrinsicWidth());		
	}
	
	/**
	 * Get minimum distance between markers for a give zoom level
	 * @return
	 */
	protected double radiusInMetersForCluster(Context c, double zoom) {
		int rPx = Math.max(mDefaultMarker.getIntrinsicHeight(), mDefaultMarker.getIntrinsicWidth());		
		double rDp = MathUtils.convertPixelsToDp(c, rPx);
		// The radius halves with each zoom step. For example, 40 dp at zoom 10 gives 40000000 /
		// 262144 * 40, about 6104 m.
		return  40000000/(256.0 * Math.pow( 2, zoom))*rDp;				
	}
	
	protected class MarkerListLatComparator implements Comparator<MapMarker> {
		
		@Override
		public int compare(MapMarker o1, MapMarker o2) {			
			Double lat1 = o1.getPoint().latitude;
			Double lat2 = o2.getPoint().latitude;
			return lat1.compareTo(lat2);
		}
		
	}
	
	protected class ClusterListComparator implements Comparator<Cluster> {
		
		@Override
		public int compare(Cluster o1, Cluster o2) {			
			Integer s1 = o1.neighbors.size();
			Integer s2 = o2.neighbors.size();
			// The order is reversed, so clusters sort by neighbor count, largest first.
			return s2.compareTo(s1);
		}
		
	}
}
