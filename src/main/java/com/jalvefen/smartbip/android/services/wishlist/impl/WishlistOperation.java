/*
 * Represents a queued change to a whole wishlist; its only addition to the base fields is the list
 * name.
 */
package com.jalvefen.smartbip.android.services.wishlist.impl;

import android.database.Cursor;

import java.util.Date;

public class WishlistOperation extends WishlistBaseOperation {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WishlistOperation() {
		super();
	}

	public WishlistOperation(String id, String internalId, String name, Date inserted, Integer action) {
		super(id, internalId, inserted, action);
		this.name = name;
	}

	@Override
	public void fillFromDb(Cursor cursor) {
		super.fillFromDb(cursor);
		// The name comes from the wishlistName column, so the query that feeds this cursor has to
		// return a column with that label.
		this.name = cursor.getString(cursor.getColumnIndex("wishlistName"));
	}
}
