package it.app3.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;

import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * formalizza una classe che si occupa di gestire l'aggregazione dei markers di una mappa
 */
public abstract class ClusterManager
{
	/**
	 * TAG
	 */
	protected static final String TAG = ClusterManager.class.getSimpleName();
	/**
	 * riferimento alla mappa da gestire
	 */
	protected GoogleMap mMap;
	/**
	 * versione iniziale di markers
	 */
	protected List<MapMarker> mOriginalMarkers = new ArrayList<MapMarker>();
	/**
	 * livello di zoom minimo
	 */
	protected int mMinZoom;
	/**
	 * livello di zoom massimo
	 */
	protected int mMaxZoom;
	/**
	 * engine di aggregazione
	 */
	protected ClusterEngine mClusterEngine;
	/**
	 * lista di aggregazioni-per-zoom
	 */
	protected List<ZoomCluster> zoomClusters = new ArrayList<ClusterManager.ZoomCluster>();

	/**
	 * crea il gestore sulla mappa indicata, fornendo un'immagine di default
	 * per rappresentare un'aggregazione e creando l'engine di aggregazione proposto
	 *
	 * @param googleMap
	 * @param defaultMarker
	 */
	public ClusterManager(GoogleMap googleMap, Drawable defaultMarker) {
		// The default engine is ProximityCluster. The zoom bounds come from the map once, at
		// construction, and are truncated to int.
		this.mMap = googleMap;
		this.mClusterEngine = new ProximityCluster(defaultMarker);
		this.mMaxZoom = (int) this.mMap.getMaxZoomLevel();
		this.mMinZoom = (int) this.mMap.getMinZoomLevel();
		Log.d(TAG, "max zoom " + mMaxZoom);
		Log.d(TAG, "min zoom " + mMinZoom);
	}

	/**
	 * crea il gestore sulla mappa indicata con un'icona di default per le aggregazioni e specificando un aggregation-manager
	 *
	 * @param googleMap
	 * @param defaultMarker
	 * @param pClusterEngine
	 */
	public ClusterManager(GoogleMap googleMap, Drawable defaultMarker, ClusterEngine pClusterEngine) {
		this.mMap = googleMap;
		this.mClusterEngine = pClusterEngine;
		this.mMaxZoom = (int) this.mMap.getMaxZoomLevel();
		this.mMinZoom = (int) this.mMap.getMinZoomLevel();
		Log.d(TAG, "max zoom " + mMaxZoom);
		Log.d(TAG, "min zoom " + mMinZoom);
	}

	/**
	 * ritorna la lista di markers/items originali
	 *
	 * @return
	 */
	public List<MapMarker> getOriginalMarkers() {
		return mOriginalMarkers;
	}

	/**
	 * calcola le aggregazioni partendo dal massimo zoom fino al minimo,
	 * aggregando ogni livello a partire dai markers del livello precedente
	 *
	 * @param ctx
	 */
	public void init(Context ctx) {
		// Level mMaxZoom is clustered from the original markers first. The loop below then feeds
		// each pass on the list added just before it, so coarser levels are built from finer ones
		// rather than from the originals.
		Log.d(TAG, "clustering for zoom " + mMaxZoom);
		Log.d(TAG, "markers to be clustered " + mOriginalMarkers.size());
		ZoomCluster zCluster0 = new ZoomCluster();
		zCluster0.zoom = mMaxZoom;
		zCluster0.markers = mClusterEngine.clusterizeMarkers(this, ctx, mOriginalMarkers, mMaxZoom, mMaxZoom);
		zoomClusters.add(zCluster0);

		Log.d(TAG, "found " + zCluster0.markers.size() + " clusters");

		for (int zoom = mMaxZoom - 1; zoom >= mMinZoom; zoom--) {

			Log.d(TAG, "clustering for zoom " + zoom);
			ZoomCluster zCluster1 = new ZoomCluster();
			zCluster1.zoom = zoom;
			zCluster1.markers = mClusterEngine.clusterizeMarkers(this, ctx, zoomClusters.get(mMaxZoom - zoom - 1).markers, zoom,
				mMaxZoom);
			zoomClusters.add(zCluster1);
		}
	}

	/**
	 * ritorna i markers aggregati per il livello di zoom indicato
	 *
	 * @param zoom
	 * @return a {@link List} of {@link MapMarker}
	 */
	public List<MapMarker> getMarkers(int zoom) {
		// The list is indexed by mMaxZoom - zoom. A zoom above mMaxZoom gives a negative index,
		// and a zoom far enough below the range runs past the end; both throw.
		return zoomClusters.get(mMaxZoom - zoom).markers;
	}

	/**
	 * aggiorna i markers sulla mappa in base al livello di zoom corrente
	 *
	 * @param ctx
	 */
	public void clusterize(Context ctx, MarkersManager markersManager) {
		//carica il modello corretto per il livello di zoom corrente
		int zoom = (int) mMap.getCameraPosition().zoom;
		// Zoom values larger than the list size fall back to the maximum zoom.
		if (zoom > zoomClusters.size())
			zoom = mMaxZoom;
		if (!zoomClusters.isEmpty()) {
			List<MapMarker> currentMarkers = markersManager.getMapMarkers();
			List<MapMarker> newMarkers = getMarkers(zoom);
			// Iterates from the end because getMapMarkers returns the live list and removeMarker
			// shrinks it, which would skip elements in a forward loop. Non-clusterizable markers
			// are never removed here.
			for (int cmi = currentMarkers.size() - 1; cmi >= 0; cmi--) {
				if (currentMarkers.get(cmi).isClusterizable() && !newMarkers.contains(currentMarkers.get(cmi)))
					markersManager.removeMarker(currentMarkers.get(cmi));
			}
		}
		// addMarkers skips markers already in the manager, so only new clusters reach the map.
		markersManager.addMarkers(getMarkers(zoom));
	}

	public void addItem(MapMarker NewMarker) {
		mOriginalMarkers.add(NewMarker);
	}

	public List<MapMarker> getItems() {
		int zoom = (int) mMap.getCameraPosition().zoom;

		return zoomClusters.get(mMaxZoom - zoom).markers;
	}

	protected abstract Bitmap getMarkerBitmapFromWeight(Context ctx, int weight);

	/**
	 * markers aggregati per un livello di zoom
	 */
	protected class ZoomCluster
	{
		int zoom;
		List<MapMarker> markers = new ArrayList<MapMarker>();

		/**
		 * ritorna il minimo zoom al quale esplode uno dei cluster contenuti
		 * @return
		 */
		int getMinimumZoomToExplode() {
			// Starts at the next zoom level, so with no ClusterMarker present the result is zoom +
			// 1. For example, zoom 12 gives 13.
			int zoomToExplode = zoom + 1;
			for (MapMarker c : markers) {
				if (c instanceof ClusterMarker && ((ClusterMarker) c).getMinimumZoomToExplode() < zoomToExplode) {
					zoomToExplode = ((ClusterMarker) c).getMinimumZoomToExplode();
				}
			}
			return zoomToExplode;
		}
	}

}
