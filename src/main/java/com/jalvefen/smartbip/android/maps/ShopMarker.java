/*
 * Defines the markers for the shop map. There are two kinds, each with its own drawable icon: one
 * for the current position and one built from a Shop. Only shop markers keep their Shop, and only
 * they inflate the custom balloon, filling it from the Google Marker's title and snippet.
 */
package com.jalvefen.smartbip.android.maps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;

import it.app3.android.maps.MapMarker;

public class ShopMarker extends MapMarker {

	public ShopMarker() {
		super();		
	}
	
	/**
	 * 
	 * @param latLng
	 * @param context
	 */
	public ShopMarker(LatLng latLng, Context context) {
		// Empty id and snippet; the title is the localized current-position string.
		super("", latLng, context.getString(R.string.current_position), "");
		setIconBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_marker_current_position));
	}
	
	/**
	 * Creates an object representing a marker from the data of a {@link com.jalvefen.smartbip.android.models.shop.Shop}
	 * @param shop - {@link com.jalvefen.smartbip.android.models.shop.Shop}
	 * @param context - {@link android.content.Context}
	 */
	public ShopMarker(Shop shop, Context context) {
		// The shop id becomes the marker id, ShopHelper.getPosition the title and
		// ShopHelper.getMarkerAddress the snippet.
		super(shop.getId(), 
			  new LatLng(shop.getLatitude(), shop.getLongitude()), 
			  ShopHelper.getPosition(shop, context), 
			  ShopHelper.getMarkerAddress(shop, context));
		this.shop = shop;
		setIconBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_marker));
	}
	
	public Shop getShop() {
		return shop;
	}

	@Override
	public View createBalloonView(LayoutInflater layoutInflater, Marker marker) {
		View result = null;
		
		// Current-position markers have no shop, so they return null here.
		if (this.shop != null) {
			this.mBalloonView = layoutInflater.inflate(R.layout.map_balloon, null);
			// Setting the view's attributes using the info from the marker
			if(this.mBalloonView != null) {
				((TextView) this.mBalloonView.findViewById(R.id.map_balloon_title)).setText(marker.getTitle());
				((TextView) this.mBalloonView.findViewById(R.id.map_balloon_snippet)).setText(marker.getSnippet());
			}
			result = this.mBalloonView;
		}
		
		return result;
	}

	/**
	 * Stays null for the no-argument and current-position constructors.
	 */
	protected Shop shop;
	
}
