package it.app3.android.maps;

import android.content.Context;

import java.util.List;

/**
 * ClusterManager.init calls this first with the original markers at maxZoom, then once per zoom
 * level with the list it produced for the level above.
 */
public interface ClusterEngine {
  /**
   * aggrega i markers indicati per il livello di zoom richiesto
   * 
   * @param manager
   * @param ctx
   * @param list
   * @param zoomLevel
   * @param maxZoom
   * @return clusterized markers
   */
  List<MapMarker> clusterizeMarkers(ClusterManager manager, Context ctx, List<MapMarker> list, float zoomLevel, float maxZoom);
}
