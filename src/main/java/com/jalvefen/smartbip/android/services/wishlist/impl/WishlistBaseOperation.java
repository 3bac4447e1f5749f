/*
 * Holds the fields shared by every queued wishlist change: the server id, the internal id, when it
 * was inserted and an action code. It also fills them from a database cursor row. Subclasses add
 * their own fields and override fillFromDb, calling this version first so that both levels read
 * from the same cursor row.
 */
package com.jalvefen.smartbip.android.services.wishlist.impl;

import android.database.Cursor;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import java.util.Date;

public abstract class WishlistBaseOperation {

	/**
	 * These are the codes kept in action. fillFromDb reads them back as a plain int from the
	 * action column, and the item subclass writes the number unchanged into its parameter string.
	 */
	public final static int ACTION_DELETE = 0;
	public final static int ACTION_INSERT = 1;
	public final static int ACTION_UPDATE = 2;

	protected String id;
	protected String internalId;
	protected Date inserted;
	protected Integer action;
	/** The row this operation was read from. */
	protected long rowId;

	public Date getInserted() {
		return inserted;
	}

	public void setInserted(Date inserted) {
		this.inserted = inserted;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * There is no setter for rowId; only fillFromDb assigns it, so an operation built with a
	 * constructor reports 0.
	 */
	public long getRowId() {
		return rowId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public WishlistBaseOperation() {
	}

	public WishlistBaseOperation(String id, String internalId, Date inserted, Integer action) {
		this.id = id;
		this.internalId = internalId;
		this.inserted = inserted;
		this.action = action;
	}

	/**
	 * The cursor must sit on a row that has the rowid, id, internalId, inserted and action columns.
	 * Subclasses call this first and then read their own columns.
	 */
	public void fillFromDb(Cursor cursor) {
		this.rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
		this.id = cursor.getString(cursor.getColumnIndex("id"));
		this.internalId = cursor.getString(cursor.getColumnIndex("internalId"));
		this.inserted = ConverterHelper.parseDatetimeISOWishlist(cursor.getString(cursor.getColumnIndex("inserted")));
		// Because the value comes from a primitive int, action is never null after this call,
		// though it can be null after the no-argument constructor.
		this.action = cursor.getInt(cursor.getColumnIndex("action"));
	}
}
