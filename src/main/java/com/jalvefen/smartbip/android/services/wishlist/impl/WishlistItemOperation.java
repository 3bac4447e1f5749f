/*
 * Represents one queued change to an item inside a wishlist, adding the list ids, a generic
 * product name and a quantity to the base fields. It is filled from a cursor row by fillFromDb and
 * turned into a semicolon-separated string by toParam.
 */
package com.jalvefen.smartbip.android.services.wishlist.impl;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WishlistItemOperation extends WishlistBaseOperation {

	/**
	 * A single formatter is shared by all instances; it writes inserted in the device's default
	 * locale, to the second.
	 */
	private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	private String internalListId;
	private String listId;
	private String genericProductName;
	private Integer quantity;

	public String getInternalListId() {
		return internalListId;
	}

	public void setInternalListId(String internalListId) {
		this.internalListId = internalListId;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getGenericProductName() {
		return genericProductName;
	}

	public void setGenericProductName(String genericProductName) {
		this.genericProductName = genericProductName;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public WishlistItemOperation() {
		super();
	}

	public WishlistItemOperation(String id, String internalId, String internalListId, String listId,
			String genericProductName, Integer quantity, Date inserted, Integer action) {
		super(id, internalId, inserted, action);
		this.internalListId = internalListId;
		this.listId = listId;
		this.genericProductName = genericProductName;
		this.quantity = quantity;
	}

	// Generic products are sent by name only, without the item id.
	public String toParam() {
		// When a product name is present, the id field is replaced by the text "null", since
		// concatenating a null reference appends that word. For example, listId L1 with name milk,
		// quantity 2 and ACTION_INSERT yields "L1;null;null;milk;2;", then the time and ";1".
		// Otherwise the id is sent, and an empty or null name appears as "" or "null".
		if ((genericProductName != null && !genericProductName.equals("")))
			return listId + ";" + null + ";" + null + ";" + genericProductName + ';' + quantity + ";" + df.format(inserted) + ";" + action;
		else
			return listId + ";" + id + ";" + null + ";" + genericProductName + ';' + quantity + ";" + df.format(inserted) + ";" + action;

	}

	@Override
	public void fillFromDb(Cursor cursor) {
		super.fillFromDb(cursor);
		this.listId = cursor.getString(cursor.getColumnIndex("listId"));
		this.internalListId = cursor.getString(cursor.getColumnIndex("internalListId"));
		this.genericProductName = cursor.getString(cursor.getColumnIndex("genericProductName"));
		// The quantity is read from the qty column, not from one named quantity.
		this.quantity = cursor.getInt(cursor.getColumnIndex("qty"));
	}
}
