/*
 * Checks that marking a smartlist item as favourite queues a pending Favorite operation in the
 * database, and that unmarking the same item changes that queued entry instead of adding a second
 * one.
 */
package com.jalvefen.smartbip.android.models.smartlist;

import static org.junit.Assert.*;

import com.jalvefen.smartbip.android.database.SmartlistDatabase;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

public class SmartlistModelsTest extends AppTest {

	@Test
	public void pendingOperationsRoundTripThroughTheDatabase() {
		SmartlistDatabase db = new SmartlistDatabase(RuntimeEnvironment.getApplication()).open();
		// A fixed date, so the queued entry's updated time can be compared exactly with the
		// item's.
		Date when = new Date(1_700_000_000_000L);
		SmartlistItem item = new SmartlistItem("8076802085837", when);
		db.setSmartlistItemFavorite(item, true);
		List<PendingOperation> ops = db.fetchAllPendingOperationsByType(PendingOperation.Type.Favorite);
		assertEquals(1, ops.size());
		assertEquals("8076802085837", ops.get(0).getId());
		assertEquals(PendingOperation.Operation.Upsert, ops.get(0).getOperation());
		assertEquals(when, ops.get(0).getUpdated());

		// un-favouriting turns the same queued entry into a delete
		db.setSmartlistItemFavorite(item, false);
		ops = db.fetchAllPendingOperationsByType(PendingOperation.Type.Favorite);
		// The size stays 1 after the second call.
		assertEquals(1, ops.size());
		assertEquals(PendingOperation.Operation.Delete, ops.get(0).getOperation());

		db.close();
	}
}
