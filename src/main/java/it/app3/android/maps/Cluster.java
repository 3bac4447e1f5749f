/*
 * Holds one marker and its neighbours; ClusterUtils.centerForCluster bounds them for a centre.
 */
package it.app3.android.maps;

import java.util.ArrayList;
import java.util.List;

public class Cluster {
	public MapMarker marker;
	public List<MapMarker> neighbors = new ArrayList<MapMarker>();
}
