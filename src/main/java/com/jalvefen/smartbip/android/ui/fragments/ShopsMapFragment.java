/*
 * Shows shops as markers on an embedded ShopMap, whose layout root is kept in a static field
 * shared by all instances and reused across view creations. onCreateView detaches that root from
 * any old parent before inflating again; if inflation throws InflateException the previous root is
 * returned. onViewCreated wires the buttons, setUpMap configures the map once its GoogleMap
 * exists, and markers are drawn only when that setup produced a markers manager. Between onResume
 * and onPause the map container is an ignored view of the sliding menu.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.LocationHelper;
import com.jalvefen.smartbip.android.maps.ShopMap;
import com.jalvefen.smartbip.android.maps.ShopMarker;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.log.Log;
import it.app3.android.maps.MapBalloonAdapter;
import it.app3.android.maps.MapMarker;
import it.app3.android.maps.MarkersManager;

import java.util.List;

public class ShopsMapFragment extends Fragment {
	protected static final String TAG = ShopsMapFragment.class.getSimpleName();
	/**
	 * Same key and value as in ShopsFragment, read here through a List cast.
	 */
	public static final String EXTRA_SHOP_LIST = "ExtraShopList";

	/**
	 * Static, so one inflated root outlives fragment instances.
	 */
	protected static View view;
	protected ShopMap map;
	protected List<Shop> shops;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");

		if (getArguments() != null) {
			shops = (List<Shop>) getArguments().getSerializable(EXTRA_SHOP_LIST);
		}

		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			// A View can have only one parent, so the old root must be detached before it is
			// returned again.
			if (parent != null) parent.removeView(view);
		}

		try {
			// When InflateException is thrown, view keeps its previous value, which is null on the
			// very first call.
			view = inflater.inflate(R.layout.shopmap_fragment, null);
		} catch (InflateException e) {
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.shop_map_gotolist_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		view.findViewById(R.id.shop_map_italy_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fixed box from latitude 36 to 50 and longitude 8 to 17; the 10 passed to
				// newLatLngBounds is padding in pixels.
				LatLng southWest = new LatLng(36.0, 8.0);
				LatLng northEast = new LatLng(50.0, 17.0);
				LatLngBounds rect = new LatLngBounds(southWest, northEast);
				map.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(rect, 10));
			}
		});

		view.findViewById(R.id.shop_map_current_position_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing without a last known location; otherwise centers on it at zoom 12.
				Location location = LocationHelper.get().getLastLocation();
				if (location != null) {
					map.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
				}
			}
		});

		setUpMap();

		// Skipped when the map was not ready, so no markers are drawn in that case.
		if (map.getMarkersManager() != null) {
			drawShopMarkers();
		}
	}

	private void setUpMap() {
		// Configured once the map is ready. Until then no markers manager or balloon listener
		// is set, and setup is tried again the next time the view is created.
		if (map == null || map.getMarkersManager() == null) {
			// The ShopMap child is found by id in the activity's support fragment manager, not
			// this fragment's child manager.
			FragmentManager sfm = getActivity().getSupportFragmentManager();
			map = (ShopMap) sfm.findFragmentById(R.id.shop_mapfragment);
			// getMap can be null before the map is available; then nothing is configured and the
			// check above retries on a later view creation.
			if (map.getMap() != null) {
				map.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

				map.setMarkersManager(new MarkersManager(map.getMap()));
				map.getMap().setInfoWindowAdapter(new MapBalloonAdapter(getActivity(), map.getMarkersManager()));

				map.setOnBalloonClickListener(new ShopMap.OnBalloonClickListener() {
					@Override
					public void onBalloonClick(MapMarker marker) {
						if (marker instanceof ShopMarker) {
							ShopMarker shopMarker = (ShopMarker) marker;
							if (shopMarker.getShop() != null) {
								Bundle bundle = new Bundle();
								// The id goes in with putString under the same key ShopsFragment
								// fills with putSerializable.
								bundle.putString("ExtraIdShopString", shopMarker.getShop().getId());
								Fragment fragment = Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopDetailFragment, bundle);
								((HomeSlidingMenuActivity) getActivity()).switchContent(fragment, 2);
							}
						}
					}
				});
			}
		}
	}

	private void drawShopMarkers() {
		// Cleared first so redrawing on a later view creation does not stack duplicate markers.
		map.getMarkersManager().clear();

		if (shops != null) {
			for (Shop shop : shops) {
				map.getMarkersManager().addMarker(new ShopMarker(shop, getActivity()));
			}
		}

		final Location location = LocationHelper.get().getLastLocation();
		if (location != null) {
			// The user's position is drawn as a ShopMarker without a shop, which is why the
			// balloon listener checks getShop() for null.
			map.getMarkersManager().addMarker(new ShopMarker(new LatLng(location.getLatitude(), location.getLongitude()), getActivity()));
		}

		// Posting defers the camera move to a later pass of the UI loop; with a location it zooms
		// to it at level 12, otherwise it fits all markers.
		map.getView().post(new Runnable() {
			@Override
			public void run() {
				if (location != null) {
					map.zoomToLocation(location, 12);
				} else {
					map.zoomToAllMarkers();
				}
			}
		});
	}

	@Override
	public void onResume() {
		// The container R.id.fra is registered as an ignored view of the sliding menu while the
		// fragment is resumed.
		super.onResume();
		((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().addIgnoredView(getActivity().findViewById(R.id.fra));
	}

	@Override
	public void onPause() {
		((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().removeIgnoredView(getActivity().findViewById(R.id.fra));
		// The ignored view is removed before super.onPause, pairing with the registration in
		// onResume.
		super.onPause();
	}

}
