/*
 * Keeps wishlists, their items, a log of pending list and item operations, and a set of
 * checked-off items in a local SQLite database. A caller first opens it with a Context; that
 * builds the helper and the writable handle, and every other method shares that handle through the
 * db field, so open must succeed before any query or write. Lists and items are linked by
 * internalListId: reading a list loads its items by that key, and each item's type column picks
 * the model class to fill. Operations are read back together with their SQLite rowid so those
 * exact rows can later be deleted. Many methods catch exceptions, log them, and return false or
 * null instead of throwing.
 */
package com.jalvefen.smartbip.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.wishlist.impl.WishlistBaseOperation;
import com.jalvefen.smartbip.android.services.wishlist.impl.WishlistItemOperation;
import com.jalvefen.smartbip.android.services.wishlist.impl.WishlistOperation;

import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class WishlistDatabase {

	protected static final String TAG = WishlistDatabase.class.getSimpleName();

	/**
	 * Set by open; close goes through this helper, which also closes the database it handed out.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Shared handle used by every query, insert, update, delete and transaction below; it stays
	 * null until open has obtained a writable database.
	 */
	private SQLiteDatabase db;

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "wishlist.db";

	private static final String TABLE_WISHLISTS_NAME = "wishlists";
	private static final String TABLE_LIST_OP_NAME = "wishlistOperation";
	private static final String TABLE_ITEMS_NAME = "items";
	private static final String TABLE_ITEM_OP_NAME = "itemOperation";
	private static final String TABLE_CHECK_NAME = "itemCheck";

	/**
	 * Values written to the items table's type column; fetchItemsByInternalListId builds a
	 * WishlistGenericItem for 0 and a WishlistPromoItem for 1, and it skips rows holding any other
	 * value.
	 */
	public static int WISHLIST_ITEM_TYPE_GENERIC = 0;
	public static int WISHLIST_ITEM_TYPE_PROMO = 1;

	/**
	 * Returns true only when the helper is built and a writable database is obtained; any
	 * exception is swallowed and yields false, leaving db unchanged, so callers should check the
	 * result or isOpen before use.
	 */
	public boolean open(Context ctx) throws SQLException {
		boolean rc = false;
		try {
			dbHelper = new DatabaseHelper(ctx);
			db = dbHelper.getWritableDatabase();
			rc = true;
		} catch (Exception e) {

		}
		return rc;
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	/**
	 * After this, isOpen reports false because the handle held in db has been closed by the
	 * helper.
	 */
	public void close() {
		dbHelper.close();
	}

	public List<Wishlist> fetchWishlists() {
		// Rows come back in ascending creationDate order, and that order is kept in the returned
		// list.
		Cursor mCursor = db.query(TABLE_WISHLISTS_NAME, null, null, null, null, null, "creationDate", null);
		List<Wishlist> wishlists;
		try {
			wishlists = new ArrayList<Wishlist>();
			while (mCursor != null && mCursor.moveToNext()) {
				Wishlist wishlist = new Wishlist();
				wishlist.fillFromDb(mCursor);
				// Each wishlist triggers a separate items query; if that query fails it returns
				// null, so a wishlist in the result can carry null items.
				wishlist.setItems(fetchItemsByInternalListId(wishlist.getInternalId()));
				wishlists.add(wishlist);
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching wishlists: " + e);
			// Any failure drops the whole result rather than returning the lists read so far; the
			// finally block still closes the cursor.
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return wishlists;
	}

	public List<WishlistBaseItem> fetchItemsByInternalListId(String internalListId) {
		Cursor mCursor = db.query(TABLE_ITEMS_NAME, null, "internalListId = ?", new String[] { internalListId }, null, null, "insertDate", null);
		List<WishlistBaseItem> items;
		try {
			items = new ArrayList<WishlistBaseItem>();
			while (mCursor != null && mCursor.moveToNext()) {
				// The column index is looked up by name on each row, so this does not depend on
				// the table's column order.
				int type = mCursor.getInt(mCursor.getColumnIndex("type"));
				if (type == WISHLIST_ITEM_TYPE_GENERIC) {
					WishlistGenericItem item = new WishlistGenericItem();
					item.fillFromDb(mCursor);
					items.add(item);
				} else if (type == WISHLIST_ITEM_TYPE_PROMO) {
					WishlistPromoItem item = new WishlistPromoItem();
					item.fillFromDb(mCursor);
					items.add(item);
				}

			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching items by internalListId (" + internalListId + "): " + e);
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return items;
	}

	/**
	 * Matches on the server id; if several rows share it, the loop keeps the last row's
	 * internalId, and with no match the result is null.
	 */
	public String fetchInternalIdOfCurrentList(String id) {
		Cursor mCursor = db.query(TABLE_WISHLISTS_NAME, null, "id = ?", new String[] { id }, null, null, null, null);
		String res = null;
		try {
			while (mCursor != null && mCursor.moveToNext()) {
				res = mCursor.getString(mCursor.getColumnIndex("internalId"));
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching current internal list id" + e);
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return res;
	}

	public Wishlist fetchWishlistById(String id) {
		Cursor mCursor = db.query(TABLE_WISHLISTS_NAME, null, "id = ?", new String[] { id }, null, null, null, null);
		Wishlist res = null;
		try {
			// As with the internalId lookup, the last matching row wins; its items are loaded only
			// after a row was found, so an unknown id returns null without a second query.
			while (mCursor != null && mCursor.moveToNext()) {
				res = new Wishlist();
				res.fillFromDb(mCursor);
			}
			if (res != null) {
				res.setItems(fetchItemsByInternalListId(res.getInternalId()));
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching wishlist by id (" + id + "): " + e);
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return res;
	}

	public Wishlist fetchWishlistByInternalId(String internalId) {
		Cursor mCursor = db.query(TABLE_WISHLISTS_NAME, null, "internalId = ?", new String[] { internalId }, null, null, null, null);
		Wishlist res = null;
		try {
			while (mCursor != null && mCursor.moveToNext()) {
				res = new Wishlist();
				res.fillFromDb(mCursor);
			}
			if (res != null) {
				res.setItems(fetchItemsByInternalListId(res.getInternalId()));
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching wishlist by internalId (" + internalId + "): " + e);
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return res;
	}

	/**
	 * Inserts a new row with no uniqueness check, so saving the same list twice yields two rows
	 * that later reads will both return.
	 */
	public boolean saveWishlist(Wishlist wishlist) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("id", wishlist.getId());
			values.put("internalId", wishlist.getInternalId());
			values.put("title", wishlist.getTitle());
			values.put("creationDate", ConverterHelper.formatDateISO(wishlist.getCreationDate()));
			db.insert(TABLE_WISHLISTS_NAME, null, values);
			rc = true;
		} catch (Exception e) {
			Log.d(TAG, "Saving wishlist " + wishlist + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	public boolean saveItem(WishlistBaseItem item) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("id", item.getId());
			values.put("internalId", item.getInternalId());
			values.put("listId", item.getListId());
			values.put("internalListId", item.getInternalListId());
			values.put("insertDate", ConverterHelper.formatDatetimeISOWishlist(item.getInsertDate()));
			// Generic items store only the name; promo items fill every promo column; any other
			// subclass gets the shared columns and no type value.
			if (item instanceof WishlistGenericItem) {
				values.put("type", WISHLIST_ITEM_TYPE_GENERIC);
				values.put("name", ((WishlistGenericItem) item).getName());
			} else if (item instanceof WishlistPromoItem) {
				values.put("type", WISHLIST_ITEM_TYPE_PROMO);
				values.put("name", ((WishlistPromoItem) item).getName());
				values.put("qty", ((WishlistPromoItem) item).getQty());
				values.put("codePromo", ((WishlistPromoItem) item).getCodePromo());
				values.put("description", ((WishlistPromoItem) item).getDescription());
				values.put("longDescription", ((WishlistPromoItem) item).getLongDescription());
				values.put("image", ((WishlistPromoItem) item).getImage());
				// Decimal fields are formatted to text by ConverterHelper, which matches the TEXT
				// columns declared for price and discountEuro.
				values.put("price", ConverterHelper.formatDecimal(((WishlistPromoItem) item).getPrice()));
				values.put("brand", ((WishlistPromoItem) item).getBrand());
				values.put("discountType", ((WishlistPromoItem) item).getDiscountType());
				values.put("priceUnit", ((WishlistPromoItem) item).getPriceUnit());
				values.put("discountPercent", ((WishlistPromoItem) item).getDiscountPercent());
				values.put("discountEuro", ConverterHelper.formatDecimal(((WishlistPromoItem) item).getDiscountEuro()));
				values.put("discountPoints", ((WishlistPromoItem) item).getDiscountPoints());
				values.put("nectar", ((WishlistPromoItem) item).getNectar());
			}
			db.insert(TABLE_ITEMS_NAME, null, values);
			rc = true;
		} catch (Exception e) {
			Log.d(TAG, "Error saving item " + item + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	/**
	 * The second delete runs only when the first removed nothing, because the conditional
	 * evaluates a single branch; for example, an item whose internalId matches no row is then
	 * removed by its server id, but only inside the given list.
	 */
	public boolean deleteItemFromCurrentList(WishlistBaseItem item, String internalListId) {
		// Delete by internal id first, otherwise fall back to id within the given list
		return (db.delete(TABLE_ITEMS_NAME, "internalId = ?", new String[] { item.getInternalId() }) > 0) ? true : (db.delete(TABLE_ITEMS_NAME, "id = ? AND internalListId = ?", new String[] {
				item.getId(), internalListId }) > 0);
	}

	/**
	 * Removes only the wishlist row; item rows with the same internalListId are not deleted here.
	 */
	public boolean deleteWishlist(Wishlist wishlist) {
		return db.delete(TABLE_WISHLISTS_NAME, "internalId = ?", new String[] { wishlist.getInternalId() }) > 0;
	}

	public boolean deleteItem(WishlistBaseItem item) {
		return db.delete(TABLE_ITEMS_NAME, "internalId = ?", new String[] { item.getInternalId() }) > 0;
	}

	/**
	 * Returns true only when at least one row was updated, so an unknown internalId gives false.
	 */
	public boolean renameWishlist(String internalId, String name) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("title", name);
			rc = db.update(TABLE_WISHLISTS_NAME, values, "internalId = ? ", new String[] { internalId }) > 0;
		} catch (Exception e) {
			Log.d(TAG, "Rename list: " + internalId + " with name: " + name + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	/**
	 * The cast means a non-promo item throws here, which is caught and reported as false; the type
	 * filter also limits the update to promo rows.
	 */
	public boolean updateQty(WishlistBaseItem item) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("qty", ((WishlistPromoItem) item).getQty());
			rc = db.update(TABLE_ITEMS_NAME, values, "type = ? AND internalId = ? ", new String[] { String.valueOf(WISHLIST_ITEM_TYPE_PROMO), item.getInternalId() }) > 0;
		} catch (Exception e) {
			Log.d(TAG, "Update qty on item: " + item + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	/**
	 * Matches by server id within the given list, so the same product in another list does not
	 * count.
	 */
	public boolean isItemInCurrentList(WishlistBaseItem item, String currentInternalListId) {
		Cursor mCursor = db.query(TABLE_ITEMS_NAME, null, "id = ? AND internalListId = ? ", new String[] { item.getId(), currentInternalListId }, null, null, null, null);
		int count = mCursor.getCount();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return count > 0;
	}

	/**
	 * The two deletes run inside the transaction, so they are rolled back together with any
	 * inserts if the loop throws before setTransactionSuccessful.
	 */
	public boolean clearDbSaveAllWishlistsWithItems(List<Wishlist> wishlists) {
		boolean rc;
		db.beginTransaction();
		db.delete(TABLE_WISHLISTS_NAME, null, null);
		db.delete(TABLE_ITEMS_NAME, null, null);
		try {
			for (Wishlist wishlist : wishlists) {
				// Items are written only when their list's save reports success; saveItem results
				// are ignored, so a single failed item does not abort the rest.
				if (saveWishlist(wishlist)) {
					for (WishlistBaseItem item : wishlist.getItems()) {
						saveItem(item);
					}
				}
			}
			db.setTransactionSuccessful();
			rc = true;
		} catch (Exception e) {
			Log.d(TAG, "Saving all wishlists: " + e.getMessage());
			rc = false;
		} finally {
			db.endTransaction();
		}
		return rc;
	}

	public boolean clearOperation() {
		// The non-short-circuit & makes both deletes run, but the result is true only if both
		// tables had rows; clearing while only the item table has rows still empties it and
		// returns false.
		return (db.delete(TABLE_LIST_OP_NAME, null, null) > 0) & (db.delete(TABLE_ITEM_OP_NAME, null, null) > 0);
	}

	/**
	 * Deletes the rows that the given operations were read from, leaving any logged since.
	 */
	public void deleteOperations(List<WishlistBaseOperation> operations) {
		for (WishlistBaseOperation operation : operations) {
			// Any operation that is not a WishlistItemOperation, such as a WishlistOperation, is
			// treated as a list operation.
			String table = operation instanceof WishlistItemOperation ? TABLE_ITEM_OP_NAME : TABLE_LIST_OP_NAME;
			db.delete(table, "rowid = ?", new String[] { String.valueOf(operation.getRowId()) });
		}
	}

	public List<WishlistBaseOperation> fetchOperations() {
		List<WishlistBaseOperation> operations = new ArrayList<WishlistBaseOperation>();
		// rowid is listed explicitly because SELECT * does not return it; it is what
		// deleteOperations uses to remove exactly these rows.
		Cursor mCursor = db.query(TABLE_ITEM_OP_NAME, new String[] {"rowid", "*"}, null, null, null, null, null, null);
		try {
			while (mCursor != null && mCursor.moveToNext()) {
				WishlistItemOperation itemOperation = new WishlistItemOperation();
				itemOperation.fillFromDb(mCursor);
				// Item operations are collected first and list operations after them, each in the
				// table's natural order, with no sort by inserted time.
				operations.add(itemOperation);
			}
		} catch (Exception e) {
			// Unlike the wishlist fetches, a failure here is only logged; the operations read so
			// far are kept and the list table is still read.
			Log.d(TAG, "Error fetching item operation: " + e);
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		mCursor = db.query(TABLE_LIST_OP_NAME, new String[] {"rowid", "*"}, null, null, null, null, null, null);
		try {
			while (mCursor != null && mCursor.moveToNext()) {
				WishlistOperation listOperation = new WishlistOperation();
				listOperation.fillFromDb(mCursor);
				operations.add(listOperation);
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching lists operation: " + e);
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return operations;
	}

	public boolean saveOperationOnItem(WishlistItemOperation wishlistItemOperation) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("id", wishlistItemOperation.getId());
			values.put("internalId", wishlistItemOperation.getInternalId());
			values.put("listId", wishlistItemOperation.getListId());
			values.put("internalListId", wishlistItemOperation.getInternalListId());
			// The timestamp is stored as text in the same wishlist date-time format used for item
			// insertDate.
			values.put("inserted", ConverterHelper.formatDatetimeISOWishlist(wishlistItemOperation.getInserted()));
			values.put("qty", wishlistItemOperation.getQuantity());
			values.put("genericProductName", wishlistItemOperation.getGenericProductName());
			values.put("action", wishlistItemOperation.getAction());
			db.insert(TABLE_ITEM_OP_NAME, null, values);
			rc = true;
		} catch (Exception e) {
			Log.d(TAG, "Saving operation on item: " + wishlistItemOperation + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	public boolean saveOperationOnWishlist(WishlistOperation wishlistOperation) {
		boolean rc;
		ContentValues values = new ContentValues();
		try {
			values.put("id", wishlistOperation.getId());
			values.put("internalId", wishlistOperation.getInternalId());
			values.put("inserted", ConverterHelper.formatDatetimeISOWishlist(wishlistOperation.getInserted()));
			// The list name is stored under wishlistName, not title as in the wishlists table.
			values.put("wishlistName", wishlistOperation.getName());
			values.put("action", wishlistOperation.getAction());
			db.insert(TABLE_LIST_OP_NAME, null, values);
			rc = true;
		} catch (Exception e) {
			Log.d(TAG, "Saving operation on wishlist: " + wishlistOperation + " (" + e.getMessage() + ")");
			rc = false;
		}
		return rc;
	}

	public String fetchInternalIdIOfItemInList(String id, String internalListId) {
		Cursor mCursor = db.query(TABLE_ITEMS_NAME, null, "id = ? AND internalListId =?", new String[] { id, internalListId }, null, null, null, null);
		String res = null;
		try {
			while (mCursor != null && mCursor.moveToNext()) {
				// If several rows match, the last one's internalId is returned; with none, the
				// result is null.
				res = mCursor.getString(mCursor.getColumnIndex("internalId"));
			}
		} catch (Exception e) {
			Log.d(TAG, "Error fetching internal internal item id" + e);
			return null;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return res;
	}

	/**
	 * Generic items are keyed by name and all others by server id, so two generic items with the
	 * same name share one checked state.
	 */
	public boolean isItemCheck(WishlistBaseItem item) {
		Cursor mCursor;
		if (item instanceof WishlistGenericItem) {
			mCursor = db.query(TABLE_CHECK_NAME, null, "name = ?", new String[] { ((WishlistGenericItem) item).getName() }, null, null, null, null);
		} else {
			mCursor = db.query(TABLE_CHECK_NAME, null, "id = ?", new String[] { item.getId() }, null, null, null, null);
		}
		// A count above zero means checked; the internalListId column of the check table is not
		// set by these methods, so checks are not tied to a list.
		int count = mCursor.getCount();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		return count > 0;
	}

	/**
	 * Toggles the state: a checked item has its row deleted, an unchecked one gets a row, so
	 * calling this twice returns the item to where it started.
	 */
	public void checkItem(WishlistBaseItem item) {
		if (isItemCheck(item)) {
			if (item instanceof WishlistGenericItem) {
				db.delete(TABLE_CHECK_NAME, "name = ?", new String[] { ((WishlistGenericItem) item).getName() });
			} else {
				db.delete(TABLE_CHECK_NAME, "id = ?", new String[] { item.getId() });
			}
		} else {
			ContentValues values = new ContentValues();
			try {
				if (item instanceof WishlistGenericItem) {
					values.put("name", ((WishlistGenericItem) item).getName());
				} else {
					values.put("id", item.getId());
				}
				db.insert(TABLE_CHECK_NAME, null, values);
			} catch (Exception e) {
				Log.d(TAG, "Error check item" + e);
			}
		}
	}

	/**
	 * Only ever removes a check, so it is safe to call for an item that was never checked.
	 */
	public void removeItemCheck(WishlistBaseItem item) {
		if (isItemCheck(item)) {
			if (item instanceof WishlistGenericItem) {
				db.delete(TABLE_CHECK_NAME, "name = ?", new String[] { ((WishlistGenericItem) item).getName() });
			} else {
				db.delete(TABLE_CHECK_NAME, "id = ?", new String[] { item.getId() });
			}
		}
	}
	
	/**
	 * Empties all five tables in one transaction; if any delete throws, none of the deletions are
	 * committed.
	 */
	public void clear() {
		db.beginTransaction();
		try {
			db.delete(TABLE_WISHLISTS_NAME, null, null);
			db.delete(TABLE_ITEMS_NAME, null, null);
			db.delete(TABLE_ITEM_OP_NAME, null, null);
			db.delete(TABLE_LIST_OP_NAME, null, null);
			db.delete(TABLE_CHECK_NAME, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(TAG, "Error clear Db" + e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Opens the wishlist database file at the version above and creates the schema the first time
	 * the file is created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The CURRENT_TIMESTAMP defaults apply only when an insert leaves the column out;
			// saveWishlist and saveItem always put creationDate and insertDate.
			db.execSQL("CREATE TABLE " + TABLE_WISHLISTS_NAME + " (id TEXT,internalId TEXT, title TEXT, creationDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
			db.execSQL("CREATE TABLE " + TABLE_ITEMS_NAME
					+ " ( type INTEGER, id TEXT, internalId TEXT, listId TEXT, internalListId TEXT, insertDate TIMESTAMP  DEFAULT CURRENT_TIMESTAMP, name TEXT, qty INTEGER, codePromo TEXT, description TEXT, longDescription TEXT, image TEXT, price TEXT,"
					+ "brand TEXT, discountType INTEGER, priceUnit TEXT, discountPercent INTEGER, discountEuro TEXT, discountPoints INTEGER, nectar INTEGER )");
			// The operation tables have no declared key, so rows are told apart by SQLite's
			// implicit rowid.
			db.execSQL("CREATE TABLE " + TABLE_ITEM_OP_NAME + " (id TEXT, internalId TEXT, inserted TIMESTAMP, action INTEGER, listId TEXT, internalListId TEXT, genericProductName TEXT, qty INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_LIST_OP_NAME + " (id TEXT, internalId TEXT, inserted TIMESTAMP, action INTEGER, wishlistName TEXT)");
			// Holds either a generic item's name or another item's server id, one per row, as
			// written by checkItem.
			db.execSQL("CREATE TABLE " + TABLE_CHECK_NAME + " (id TEXT, name TEXT, internalListId TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No upgrades
		}

	}

}
