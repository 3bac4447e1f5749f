/*
 * Stores shopping lists and their items, categories, favorites, purchase history and per-list item
 * selections in a local SQLite database. Callers construct it, call open() before any other method
 * and close() when done; every method works on the single SQLiteDatabase held in db. The bulk save
 * methods replace a whole table and stamp the matching column of the one-row pending_updates
 * table. Most single edits to lists and favorites also write a row to pending_operations, which
 * fetchAllPendingOperationsByType later reads and cancelPendingOperationsByType clears. Multi-step
 * writes run inside a transaction, so either every step commits or none does.
 */
package com.jalvefen.smartbip.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.models.smartlist.Category;
import com.jalvefen.smartbip.android.models.smartlist.PendingOperation;
import com.jalvefen.smartbip.android.models.smartlist.PendingUpdate;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmartlistDatabase {

    private static final String TAG 		    	= SmartlistDatabase.class.getSimpleName();
    private static final String DATABASE_NAME 	    = "smartlist.db";
    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to choose
     * between onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION 		= 2;

    /**
     * Both this and db stay null until open(); close() and every query dereference them, so open()
     * must be called first.
     */
    private DatabaseHelper dbHelper;
    private final Context context;
    private SQLiteDatabase db;

    public SmartlistDatabase(Context ctx) {
        context = ctx;
    }

    /**
     * Opens or creates smartlist.db through DatabaseHelper; getWritableDatabase runs onCreate when
     * the file is new and can throw if the file cannot be opened. It returns this so construction
     * and opening can be chained.
     */
    public SmartlistDatabase open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * False before open() and after close().
     */
    public boolean isOpen() {
        return (db != null && db.isOpen());
    }

    /**
     * Closing the helper also closes db, after which isOpen() reports false. Calling this before
     * open() fails because dbHelper is still null.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Empties all eight tables and reseeds the pending_updates row in one transaction. An
     * exception is only logged; setTransactionSuccessful is then skipped, so endTransaction rolls
     * back every delete and the data stays as it was.
     */
    public void clear() {

        db.beginTransaction();

        try {
            /**
             * Remove all rows
             */
            db.delete(PendingUpdates.TABLE, null, null);
            db.delete(Categories.TABLE, null, null);
            db.delete(Smartlists.TABLE, null, null);
            db.delete(SmartlistsItems.TABLE, null, null);
            db.delete(FavoriteItems.TABLE, null, null);
            db.delete(HistoryItems.TABLE, null, null);
            db.delete(PendingOperations.TABLE, null, null);
            db.delete(SelectedSmartlistsItems.TABLE, null, null);

            /**
             * Create initial data
             */
            db.execSQL(PendingUpdates.INITIAL_DATA);

            // Reached only when every delete and the reseed succeeded. The reseed matters because
            // the save methods update pending_updates with no where clause, which changes nothing
            // if the table has no row.
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            Log.d(TAG, "Error clear db " +  ex);
        } finally {
            db.endTransaction();
        }

    }

    // ----------------------------------------------------------------------------------------- //
    // *********************************** SMARTLIST_PENDING_UPDATE ******************************** //
    // ----------------------------------------------------------------------------------------- //

    public PendingUpdate fetchPendingUpdate() {

        // Reads the first row of pending_updates, which onCreate and clear() keep as the only row,
        // and turns each timestamp column into a Date. If the table is empty, the
        // default-constructed PendingUpdate is returned rather than null.
        PendingUpdate update = new PendingUpdate();

        Cursor cursor = null;
        cursor = db.query(PendingUpdates.TABLE, null, null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst())
            update = createPendingUpdateFromCursor(cursor);

        // The cursor is closed before returning; the same null-and-isClosed guard recurs in every
        // query method below.
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return update;
    }

    /**
     * Each column is parsed on its own; a column still NULL from INITIAL_DATA is passed on to
     * parseDatetimeISO as null.
     */
    private PendingUpdate createPendingUpdateFromCursor(Cursor cursor) {
        PendingUpdate update = new PendingUpdate();
        update.setLists(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("lists"))));
        update.setCategories(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("categories"))));
        update.setFavorites(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("favorites"))));
        update.setCustom(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("custom"))));
        update.setHistory(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("history"))));
        return update;
    }

    /**
     * Returns every category in storage order, since there is no ORDER BY; an empty table gives an
     * empty list.
     */
    public List<Category> fetchAllCategories() {

        List<Category> categories = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(Categories.TABLE, null, null, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            categories.add(createCategoryFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return categories;
    }

    /**
     * Searches history and categories for descriptions containing text and merges at most
     * maxResult rows. History gets up to half the budget and categories the rest. For example,
     * maxResult 10 with 7 history matches gives limitHistory 5 and limitCategory 5, while 2
     * matches give 2 and 8. UNION drops rows whose code and description both repeat, so fewer rows
     * than the limits can come back.
     */
    public List<Category> fetchAllCategoriesAndHistoriesByText(String text, int maxResult) {

        List<Category> categories = new ArrayList<>();

        // Quotes are doubled before lowercasing and before countItemsInATableByText sees the text,
        // so that helper must not escape again. The text is spliced straight into the SQL strings
        // below.
        text = text.replaceAll("'", "''");
        text = text.toLowerCase();

        int limitHistory = countItemsInATableByText(HistoryItems.TABLE, text);
        // Integer division: with maxResult 9 the history cap is 4, which leaves categories at
        // least 5.
        limitHistory = (limitHistory >= (maxResult / 2) ? (maxResult / 2) : limitHistory);
        int limitCategory = maxResult - limitHistory;

        // Sort rank: exact matches first, then prefix matches, then matches elsewhere in the
        // description, each group alphabetical by lowercased description.
        String orderBy = "CASE WHEN lower(description) = '" + text + "' THEN 1 " +
                "WHEN lower(description) LIKE '" + text + "%'  THEN 2 " +
                "WHEN lower(description) NOT LIKE '" + text + "%'  THEN 3 " +
                "ELSE 4  END ASC, lower(description) ASC";

        // Each inner SELECT carries its own LIMIT, so the caps apply to each source before the
        // UNION, and the outer SELECT orders the merged rows. Only code and description are
        // selected, which is all createCategoryFromCursor reads.
        String query = "SELECT code,description FROM " +
                "(SELECT code,description FROM(SELECT code, description FROM " +
                HistoryItems.TABLE + " WHERE lower(description) LIKE '%" + text + "%' LIMIT " + String.valueOf(limitHistory) + ") " +
                "UNION SELECT code,description FROM (SELECT code, description FROM " +
                Categories.TABLE + " WHERE lower(description) LIKE '%" + text + "%' LIMIT " + String.valueOf(limitCategory) + ")) ORDER BY " + orderBy;

        Cursor cursor = null;
        cursor = db.rawQuery(query, null);
        while (cursor != null && cursor.moveToNext()) {
            categories.add(createCategoryFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return categories;
    }

    /**
     * Returns the category with this code, or null when none matches; if several rows share the
     * code, the loop keeps the last one.
     */
    public Category fetchCategoryByCode(String code) {

        Category category = null;

        Cursor cursor = null;
        cursor = db.query(Categories.TABLE, null, "code='" + escape(code) + "'", null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            category = createCategoryFromCursor(cursor);
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return category;
    }

    /**
     * Replaces the whole categories table with the given list and stores updated in the categories
     * column of pending_updates, all in one transaction. A failure therefore leaves the old rows
     * and the old timestamp, and the exception reaches the caller after endTransaction rolls back.
     * An empty list clears the table but still stamps the time.
     */
    public void saveCategories(List<Category> categories, Date updated) {

        db.beginTransaction();

        try {

            db.delete(Categories.TABLE, null, null);

            for (Category category : categories) {

                ContentValues newItem = new ContentValues();
                newItem.put("code", category.getCode());
                newItem.put("description", category.getDescription());
                db.insert(Categories.TABLE, null, newItem);
            }

            ContentValues updateTimestampValues = new ContentValues();
            updateTimestampValues.put("categories", ConverterHelper.formatDatetimeISO(updated));
            db.update(PendingUpdates.TABLE, updateTimestampValues, null, null);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    private Category createCategoryFromCursor(Cursor cursor) {
        Category category = new Category();
        category.setCode(cursor.getString(cursor.getColumnIndex("code")));
        category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        return category;
    }

    // ----------------------------------------------------------------------------------------- //
    // *********************************** SMARTLISTS ********************************************* //
    // ----------------------------------------------------------------------------------------- //

    public List<Smartlist> fetchAllSmartlistsHeaders() {

        // Loads only list headers, sorted by title; items are not read here, while
        // fetchSmartlistById loads them for one list.
        List<Smartlist> smartlists = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(Smartlists.TABLE, null, null, null, null, null, "title ASC", null);
        while (cursor != null && cursor.moveToNext()) {
            Smartlist smartlist = new Smartlist();
            smartlist.setId(cursor.getString(cursor.getColumnIndex("id")));
            smartlist.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            smartlist.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
            smartlist.setCreated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("created"))));
            smartlists.add(smartlist);
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return smartlists;
    }

    /**
     * Builds one list with its items, which come from a second query for each matching row. When
     * no row matches, an empty Smartlist comes back rather than null, so callers should check its
     * id.
     */
    public Smartlist fetchSmartlistById(String listId) {

        Smartlist smartlist = new Smartlist();

        Cursor cursor = null;

        cursor = db.query(Smartlists.TABLE, null, "id='" + escape(listId) + "'", null, null, null, null, null);

        while (cursor != null && cursor.moveToNext()) {
            smartlist.setId(cursor.getString(cursor.getColumnIndex("id")));
            smartlist.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            smartlist.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
            smartlist.setCreated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("created"))));
            smartlist.setItems(fetchSmartlistItemsFromListId(cursor.getString(cursor.getColumnIndex("id"))));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return smartlist;
    }

    /**
     * Fully replaces lists and their items in one transaction, then stamps the lists column of
     * pending_updates. Items are cleared before headers and rebuilt from each list's getItems(),
     * which must not be null. Item rows are written without an updated value, so that column stays
     * NULL until saveSmartlistItem rewrites the item.
     */
    public void saveSmartlists(List<Smartlist> smartlists, Date updated) {

        db.beginTransaction();

        try {

            db.delete(SmartlistsItems.TABLE, null, null);
            db.delete(Smartlists.TABLE, null, null);

            for (Smartlist smartlist : smartlists) {

                ContentValues newHeader = new ContentValues();
                newHeader.put("id", smartlist.getId());
                newHeader.put("title", smartlist.getTitle());
                newHeader.put("created", ConverterHelper.formatDatetimeISO(smartlist.getCreated()));
                newHeader.put("updated", ConverterHelper.formatDatetimeISO(smartlist.getUpdated()));
                db.insert(Smartlists.TABLE, null, newHeader);


                for (SmartlistItem item : smartlist.getItems()) {
                    ContentValues newItem = new ContentValues();
                    newItem.put("listId", smartlist.getId());
                    newItem.put("code", item.getCode());
                    newItem.put("description", item.getDescription());
                    newItem.put("amount", item.getAmount());
                    db.insert(SmartlistsItems.TABLE, null, newItem);
                }

            }

            ContentValues updateTimestampValues = new ContentValues();
            updateTimestampValues.put("lists", ConverterHelper.formatDatetimeISO(updated));
            db.update(PendingUpdates.TABLE, updateTimestampValues, null, null);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts only the header; items are added later through saveSmartlistItem. It then records an
     * Upsert pending operation stamped with the list's created time.
     */
    public void createNewSmartlist(Smartlist smartlist) {

        final Date created = smartlist.getCreated();

        db.beginTransaction();

        try {

            ContentValues newHeader = new ContentValues();
            newHeader.put("id", smartlist.getId());
            newHeader.put("title", smartlist.getTitle());
            newHeader.put("created", ConverterHelper.formatDatetimeISO(smartlist.getCreated()));
            newHeader.put("updated", ConverterHelper.formatDatetimeISO(smartlist.getUpdated()));
            db.insert(Smartlists.TABLE, null, newHeader);

            // Mark reload the collection to the next start
            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("type", PendingOperation.Type.Smartlist.name());
            pendingUpdate.put("id", smartlist.getId());
            pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(created));
            pendingUpdate.put("operation", PendingOperation.Operation.Upsert.name());
            // Update-then-insert keeps one pending row per id, because the table declares no key
            // to enforce it. A later call for the same id replaces the type, timestamp and
            // operation of the earlier entry.
            int rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlist.getId()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(PendingOperations.TABLE, null, pendingUpdate);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the new title and stamps both the header and the pending Upsert with the current
     * time; the object's own updated value is not used. Items are untouched. An unknown id updates
     * no header row but still queues the Upsert.
     */
    public void updateSmartlist(Smartlist smartlist) {

        final Date updated = new Date();

        db.beginTransaction();

        try {
            ContentValues newHeader = new ContentValues();
            newHeader.put("title", smartlist.getTitle());
            newHeader.put("updated", ConverterHelper.formatDatetimeISO(updated));
            db.update(Smartlists.TABLE, newHeader, "id='" + escape(smartlist.getId()) + "'", null);

            // Mark reload the collection to the next start
            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("type", PendingOperation.Type.Smartlist.name());
            pendingUpdate.put("id", smartlist.getId());
            pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(updated));
            pendingUpdate.put("operation", PendingOperation.Operation.Upsert.name());
            int rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlist.getId()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(PendingOperations.TABLE, null, pendingUpdate);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Touches only the header's updated column and queues no pending operation.
     * deleteSmartlistItem and saveSmartlistItem call it while their own transaction is open; the
     * nested begin and end join that outer transaction, so the timestamp commits or rolls back
     * together with the item change.
     */
    public void updateSmartlistByListId(String idSmartlist) {

        final Date updated = new Date();

        db.beginTransaction();

        try {

            ContentValues updateTimestampValues = new ContentValues();
            updateTimestampValues.put("updated", ConverterHelper.formatDatetimeISO(updated));
            db.update(Smartlists.TABLE, updateTimestampValues, "id='" + escape(idSmartlist) + "'", null);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the list's items one code at a time, then the header, and queues a Delete. The
     * Delete overwrites any earlier Upsert for the same id, so only the final state stays pending.
     */
    public void deleteSmartlist(Smartlist smartlist) {

        final Date updated = new Date();

        db.beginTransaction();

        try {

            // The read runs inside the open transaction, so it sees the same rows that the deletes
            // below act on.
            List<SmartlistItem> smartlistsItem = fetchSmartlistItemsFromListId(smartlist.getId());

            for (SmartlistItem item : smartlistsItem) {
                // Each delete matches both listId and code, so duplicate rows sharing one code all
                // go on the first pass, and later passes for that code remove nothing.
                db.delete(SmartlistsItems.TABLE, "listId='" + escape(smartlist.getId()) + "' AND " +
                        "code='" + escape(item.getCode()) + "'", null);
            }

            db.delete(Smartlists.TABLE, "id='" + escape(smartlist.getId()) + "'", null);

            // Mark delete the collection to the next start
            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("type", PendingOperation.Type.Smartlist.name());
            pendingUpdate.put("id", smartlist.getId());
            pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(updated));
            pendingUpdate.put("operation", PendingOperation.Operation.Delete.name());
            int rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlist.getId()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(PendingOperations.TABLE, null, pendingUpdate);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // *********************************** SMARTLISTS_ITEM **************************************** //
    // ----------------------------------------------------------------------------------------- //

    public List<SmartlistItem> fetchSmartlistItemsFromListId(String listId) {

        // Returns the items of one list sorted by description; an unknown id, or null turned into
        // the text null by escape, yields an empty list.
        List<SmartlistItem> smartlistItems = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(SmartlistsItems.TABLE, null, "listId='" + escape(listId) + "'", null,
                null, null, "description ASC", null);
        while (cursor != null && cursor.moveToNext()) {
            smartlistItems.add(createSmartlistItemFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return smartlistItems;
    }

    /**
     * Deletes every row with this list id and code, then queues an Upsert rather than a Delete,
     * because the list itself still exists with changed contents. Finally it refreshes the list
     * header's timestamp.
     */
    public void deleteSmartlistItem(SmartlistItem smartlistItem) {

        final Date updated = new Date();

        db.beginTransaction();

        try {

            db.delete(SmartlistsItems.TABLE, "listId='" + escape(smartlistItem.getListId()) + "' AND " +
                    "code='" + escape(smartlistItem.getCode()) + "'", null);

            // Mark reload the collection to the next start
            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("type", PendingOperation.Type.Smartlist.name());
            pendingUpdate.put("id", smartlistItem.getListId());
            pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(updated));
            pendingUpdate.put("operation", PendingOperation.Operation.Upsert.name());
            int rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlistItem.getListId()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(PendingOperations.TABLE, null, pendingUpdate);
            }

            // Refresh the list's updated timestamp
            updateSmartlistByListId(smartlistItem.getListId());

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    private SmartlistItem createSmartlistItemFromCursor(Cursor cursor) {
        SmartlistItem smartlistItem = new SmartlistItem();
        smartlistItem.setListId(cursor.getString(cursor.getColumnIndex("listId")));
        smartlistItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
        smartlistItem.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        smartlistItem.setAmount(cursor.getInt(cursor.getColumnIndex("amount")));
        smartlistItem.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
        return smartlistItem;
    }

    /**
     * Upserts one item keyed by list id and code, updating first and inserting only when no row
     * matched. It then queues an Upsert for the owning list, stamped with the item's updated time,
     * and refreshes the header timestamp, all in one transaction.
     */
    public void saveSmartlistItem(SmartlistItem smartlistItem) {

        db.beginTransaction();

        try {

            ContentValues item = new ContentValues();

            // Update item
            ContentValues updateItem = new ContentValues();
            updateItem.put("listId", smartlistItem.getListId());
            updateItem.put("code", smartlistItem.getCode());
            updateItem.put("description", smartlistItem.getDescription());
            updateItem.put("amount", smartlistItem.getAmount());
            updateItem.put("updated", ConverterHelper.formatDatetimeISO(smartlistItem.getUpdated()));
            int rowsUpdated = db.update(SmartlistsItems.TABLE, updateItem,
                    "listId='" + escape(smartlistItem.getListId()) + "' AND " +
                            "code='" + escape(smartlistItem.getCode()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(SmartlistsItems.TABLE, null, updateItem);
            }

            // Mark reload the collection to the next start
            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("type", PendingOperation.Type.Smartlist.name());
            pendingUpdate.put("id", smartlistItem.getListId());
            pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(smartlistItem.getUpdated()));
            pendingUpdate.put("operation", PendingOperation.Operation.Upsert.name());
            rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlistItem.getListId()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(PendingOperations.TABLE, null, pendingUpdate);
            }

            // Refresh the list's updated timestamp
            updateSmartlistByListId(smartlistItem.getListId());

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    /**
     * Looks up a favorite by code and returns an empty SmartlistItem, not null, when none is
     * found. Unlike createFavoriteFromCursor it does not set the favorite flag. When several rows
     * match, the last one wins.
     */
    public SmartlistItem fetchFavoriteFromId(String code) {

        SmartlistItem favorite = new SmartlistItem();

        Cursor cursor = null;
        cursor = db.query(FavoriteItems.TABLE, null, "code='" + escape(code) + "'",
                null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            favorite.setCode(cursor.getString(cursor.getColumnIndex("code")));
            favorite.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            favorite.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return favorite;
    }

    /**
     * Returns every favorites row, each flagged as favorite, in whatever order SQLite returns
     * them.
     */
    public List<SmartlistItem> fetchAllFavorites() {

        List<SmartlistItem> favorites = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(FavoriteItems.TABLE, null, null, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            favorites.add(createFavoriteFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return favorites;
    }

    /**
     * Replaces favorites wholesale and stamps the favorites column of pending_updates in one
     * transaction; pending_operations is left as it was.
     */
    public void saveFavorites(List<SmartlistItem> items, Date updated) {

        db.beginTransaction();

        try {

            db.delete(FavoriteItems.TABLE, null, null);

            for (SmartlistItem item : items) {

                ContentValues rowItem = new ContentValues();
                rowItem.put("code", item.getCode());
                rowItem.put("description", item.getDescription());
                rowItem.put("updated", ConverterHelper.formatDatetimeISO(item.getUpdated()));
                db.insert(FavoriteItems.TABLE, null, rowItem);
            }

            ContentValues pendingUpdate = new ContentValues();
            pendingUpdate.put("favorites", ConverterHelper.formatDatetimeISO(updated));
            db.update(PendingUpdates.TABLE, pendingUpdate, null, null);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when at least one favorites row has the item's code, since moveToFirst fails only on an
     * empty cursor.
     */
    public boolean isSmartlistItemFavorite(SmartlistItem smartlistItem) {

        boolean result = false;

        Cursor cursor = null;
        cursor = db.query(FavoriteItems.TABLE, null, "code='" + escape(smartlistItem.getCode()) + "'",
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
            result = true;

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return result;
    }

    /**
     * Acts only when the stored state differs from favorite, so repeated calls neither insert a
     * duplicate row nor queue anything. Adding inserts a row stamped with the current time and
     * queues an Upsert; removing deletes every row with the code and queues a Delete. The pending
     * entry is keyed by item code and carries the item's own updated value.
     */
    public void setSmartlistItemFavorite(SmartlistItem smartlistItem, boolean favorite) {

        // This check runs before the transaction begins, so it is not part of it.
        if (isSmartlistItemFavorite(smartlistItem) != favorite) {

            final Date updated = new Date();

            db.beginTransaction();

            try {

                PendingOperation.Operation operation;
                if (favorite) {

                    ContentValues rowItem = new ContentValues();
                    rowItem.put("code", smartlistItem.getCode());
                    rowItem.put("description", smartlistItem.getDescription());
                    rowItem.put("updated", ConverterHelper.formatDatetimeISO(updated));
                    db.insert(FavoriteItems.TABLE, null, rowItem);

                    operation = PendingOperation.Operation.Upsert;

                } else {

                    db.delete(FavoriteItems.TABLE, "code='" + escape(smartlistItem.getCode()) + "'", null);

                    operation = PendingOperation.Operation.Delete;
                }

                ContentValues pendingUpdate = new ContentValues();
                pendingUpdate.put("type", PendingOperation.Type.Favorite.name());
                pendingUpdate.put("id", smartlistItem.getCode());
                pendingUpdate.put("updated", ConverterHelper.formatDatetimeISO(smartlistItem.getUpdated()));
                pendingUpdate.put("operation", operation.name());
                int rowsUpdated = db.update(PendingOperations.TABLE, pendingUpdate, "id='" + escape(smartlistItem.getCode()) + "'", null);
                if (rowsUpdated <= 0) {
                    db.insert(PendingOperations.TABLE, null, pendingUpdate);
                }

                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * Shared by fetchAllFavorites; setFavorite(true) holds because every row read here comes from
     * the favorites table.
     */
    private SmartlistItem createFavoriteFromCursor(Cursor cursor) {

        SmartlistItem favorite = new SmartlistItem();

        favorite.setCode(cursor.getString(cursor.getColumnIndex("code")));
        favorite.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        favorite.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
        favorite.setFavorite(true);

        return favorite;
    }

    // ----------------------------------------------------------------------------------------- //
    // *********************************** PENDING_OPERATIONS ************************************* //
    // ----------------------------------------------------------------------------------------- //

    public List<PendingOperation> fetchAllPendingOperationsByType(PendingOperation.Type type) {

        // Reads every pending row of one type in storage order; an unknown type simply matches no
        // rows.
        List<PendingOperation> changes = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(PendingOperations.TABLE, null, "type='" + type.name() + "'", null,
                null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            changes.add(createPendingOperationFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return changes;
    }

    private PendingOperation createPendingOperationFromCursor(Cursor cursor) {

        PendingOperation item = new PendingOperation();

        // valueOf throws IllegalArgumentException when a stored name is not a current enum
        // constant, so type and operation must be written with the enum names, as every writer
        // here does.
        item.setType(PendingOperation.Type.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
        item.setId(cursor.getString(cursor.getColumnIndex("id")));
        item.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
        item.setOperation(PendingOperation.Operation.valueOf(cursor.getString(cursor.getColumnIndex("operation"))));

        return item;
    }

    /**
     * Drops every pending row of the given type in a single delete without a transaction; rows of
     * other types remain.
     */
    public void cancelPendingOperationsByType(PendingOperation.Type type) {
        db.delete(PendingOperations.TABLE, "type='" + type.name() + "'", null);
    }

    // ----------------------------------------------------------------------------------------- //
    // *********************************** SELECTED_SMARTLISTS_ITEM ******************************* //
    // ----------------------------------------------------------------------------------------- //

    public boolean isSmartlistItemSelected(String listId, SmartlistItem smartlistItem) {

        // True when the list has a selection row for the item's code.
        boolean result = false;

        Cursor cursor = null;
        cursor = db.query(SelectedSmartlistsItems.TABLE, null, "listId='" + escape(listId) + "' AND code='" + escape(smartlistItem.getCode()) + "'",
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
            result = true;

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return result;
    }

    /**
     * Adds or removes the selection row only when the stored state differs. That keeps one row per
     * list and code, so countSmartlistItemSelected counts each selected item once. No pending
     * operation is queued.
     */
    public void setSmartlistItemSelected(String listId, SmartlistItem smartlistItem, boolean selected) {

        if (isSmartlistItemSelected(listId, smartlistItem) != selected) {

            db.beginTransaction();

            try {

                if (selected) {
                    ContentValues rowItem = new ContentValues();
                    rowItem.put("listId", listId);
                    rowItem.put("code", smartlistItem.getCode());
                    db.insert(SelectedSmartlistsItems.TABLE, null, rowItem);
                } else {
                    db.delete(SelectedSmartlistsItems.TABLE, "listId='" + escape(listId) + "' AND code='" + escape(smartlistItem.getCode()) + "'", null);
                }

                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * Returns the number of selection rows for the list, or 0 when there are none, because
     * moveToFirst fails on an empty cursor and getCount is then skipped.
     */
    public int countSmartlistItemSelected(String listId) {

        int result = 0;

        Cursor cursor = null;
        cursor = db.query(SelectedSmartlistsItems.TABLE, null, "listId='" + escape(listId) + "'",
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
            result = cursor.getCount();

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return result;
    }

    /**
     * Clears every selection of one list; other lists keep theirs.
     */
    public void setSmartlistDeselected(String listId) {

        db.beginTransaction();

        try {
            db.delete(SelectedSmartlistsItems.TABLE, "listId='" + escape(listId) + "'", null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // ************************************ HISTORY_ITEMS ***************************************** //
    // ----------------------------------------------------------------------------------------- //

    public void saveHistory(ArrayList<SmartlistItem> histories, Date updated) {

        // Replaces history wholesale and stamps the history column of pending_updates in one
        // transaction.
        db.beginTransaction();

        try {

            db.delete(HistoryItems.TABLE, null, null);

            for (SmartlistItem history : histories) {

                ContentValues rowItem = new ContentValues();
                rowItem.put("code", history.getCode());
                rowItem.put("description", history.getDescription());
                rowItem.put("updated", ConverterHelper.formatDatetimeISO(history.getUpdated()));
                db.insert(HistoryItems.TABLE, null, rowItem);
            }

            ContentValues updateTimestampValues = new ContentValues();
            updateTimestampValues.put("history", ConverterHelper.formatDatetimeISO(updated));
            db.update(PendingUpdates.TABLE, updateTimestampValues, null, null);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every history row; each one triggers an extra favorites query in
     * createHistoryFromCursor, so the cost is one more query per row.
     */
    public List<SmartlistItem> fetchAllHistories() {

        List<SmartlistItem> histories = new ArrayList<>();

        Cursor cursor = null;
        cursor = db.query(HistoryItems.TABLE, null, null, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            histories.add(createHistoryFromCursor(cursor));
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return histories;
    }

    /**
     * Records a shopped item in history keyed by its scan code. An existing row gets the new
     * description and the current time; otherwise a row is inserted. No pending operation is
     * queued and pending_updates is not touched.
     */
    public void saveHistoryItem(ShoppedItem item) {

        final Date updated = new Date();

        db.beginTransaction();

        try {

            ContentValues updateItem = new ContentValues();
            updateItem.put("code", item.getScanCode());
            updateItem.put("description", item.getDescription());
            updateItem.put("updated", ConverterHelper.formatDatetimeISO(updated));
            int rowsUpdated = db.update(HistoryItems.TABLE, updateItem, "code='" + escape(item.getScanCode()) + "'", null);
            if (rowsUpdated <= 0) {
                db.insert(HistoryItems.TABLE, null, updateItem);
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    /**
     * Returns the first history row for the code with its favorite flag set, or null when the code
     * was never recorded.
     */
    public SmartlistItem isItemInHistoryById(String itemId) {

        SmartlistItem item = null;

        Cursor cursor = db.query(HistoryItems.TABLE, null, "code='" + escape(itemId) + "'",
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst())
            item = createHistoryFromCursor(cursor);

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return item;
    }

    /**
     * isSmartlistItemFavorite only needs the code, so the code has to be set before that call.
     */
    private SmartlistItem createHistoryFromCursor(Cursor cursor) {
        SmartlistItem history = new SmartlistItem();
        history.setCode(cursor.getString(cursor.getColumnIndex("code")));
        history.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        history.setUpdated(ConverterHelper.parseDatetimeISO(cursor.getString(cursor.getColumnIndex("updated"))));
        history.setFavorite(isSmartlistItemFavorite(history));
        return history;
    }

    // ----------------------------------------------------------------------------------------- //
    // *************************************** UTILITY ******************************************** //
    // ----------------------------------------------------------------------------------------- //

    private int countItemsInATableByText(String table, String text) {
        // Counts rows whose lowercased description contains text; the caller must already have
        // lowercased and quote-escaped it. It is used only to size the history share in
        // fetchAllCategoriesAndHistoriesByText.
        Cursor cursor = db.query(table, null, "lower(description) LIKE '%" + text + "%'", null, null, null, null, null);
        int rc = cursor.getCount();
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return rc;
    }

    // Escapes single quotes for use inside a quoted SQL literal; null becomes "null"
    private static String escape(String value) {
        // For example, it's becomes it''s, so the literal 'it''s' matches the stored text it's.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Holds a single row of last-update timestamps, one column per data set; writers update it
     * with a null where clause, which hits every row, and readers take the first row.
     */
    public interface PendingUpdates {
        String TABLE  = "pending_updates";
        /**
         * The TIMESTAMP columns here and below hold the text from formatDatetimeISO and are read
         * back through parseDatetimeISO.
         */
        String CREATE = "CREATE TABLE " + TABLE + " (favorites TIMESTAMP, lists TIMESTAMP, custom TIMESTAMP, history TIMESTAMP, categories TIMESTAMP)";
        String INITIAL_DATA = "INSERT INTO " + TABLE + " VALUES(NULL, NULL, NULL, NULL, NULL)";
    }

    public interface Categories {
        String TABLE  = "categories";
        String CREATE = "CREATE TABLE " + TABLE + " (code TEXT, description TEXT)";
    }

    public interface Smartlists {
        String TABLE  = "smartlists";
        String CREATE = "CREATE TABLE " + TABLE + " (id TEXT, title TEXT, created TIMESTAMP, updated TIMESTAMP)";
    }

    /**
     * Rows belong to a list through listId; the pair of listId and code identifies an item in
     * saveSmartlistItem and in the deletes.
     */
    public interface SmartlistsItems {
        String TABLE  = "smartlists_items";
        String CREATE = "CREATE TABLE " + TABLE + " (listId TEXT, code TEXT, description TEXT, amount INTEGER, updated TIMESTAMP)";
    }

    public interface FavoriteItems {
        String TABLE  = "favorites";
        String CREATE = "CREATE TABLE " + TABLE + " (code TEXT, description TEXT, updated TIMESTAMP)";
    }

    /**
     * code holds the scan code written by saveHistoryItem; the same table feeds the text search
     * together with categories.
     */
    public interface HistoryItems {
        String TABLE  = "history_items";
        String CREATE = "CREATE TABLE " + TABLE + " (code TEXT, description TEXT, updated TIMESTAMP);";
    }

    /**
     * No key is declared; the update-then-insert pattern keeps one row per id, and type chooses
     * the set that fetch and cancel act on.
     */
    public interface PendingOperations {
        String TABLE  = "pending_operations";
        String CREATE = "CREATE TABLE " + TABLE + " (type TEXT, id TEXT, updated TIMESTAMP, operation TEXT)";
    }

    /**
     * A row exists only while an item is selected in a list; it carries no amount or timestamp.
     */
    public interface SelectedSmartlistsItems {
        String TABLE  = "selected_smartlists_items";
        String CREATE = "CREATE TABLE " + TABLE + " (listId TEXT, code TEXT)";
    }

    /**
     * Creates the schema the first time the database file is opened; onUpgrade leaves existing
     * tables as they are.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PendingUpdates.CREATE);
            // Seeds the single pending_updates row that the save methods update and that clear()
            // recreates.
            db.execSQL(PendingUpdates.INITIAL_DATA);
            db.execSQL(Categories.CREATE);
            db.execSQL(Smartlists.CREATE);
            db.execSQL(SmartlistsItems.CREATE);
            db.execSQL(FavoriteItems.CREATE);
            db.execSQL(PendingOperations.CREATE);
            db.execSQL(SelectedSmartlistsItems.CREATE);
            db.execSQL(HistoryItems.CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
