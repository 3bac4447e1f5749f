package com.jalvefen.smartbip.android.models.smartlist;

import static org.junit.Assert.*;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.services.smartlist.api.HistoryCall;

import it.app3.android.libs.network.CallQueue;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTest;

public class SmartlistModelsTest extends AppTest {

	@Test
	public void historyCallFillsSmartlistItems() {
		MSSApplication.setAuthenticatorCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		HistoryCall call = new HistoryCall();
		CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
		queue.addCall(call);
		queue.executeSync();

		SmartlistItem water = null;
		for (SmartlistItem i : call.getHistory())
			if (i.getCode().equals("8003495192092")) water = i;
		assertEquals("Acqua minerale naturale 1,5 l", water.getDescription());
		assertEquals(6, water.getAmount());
		assertTrue(water.getUpdated().before(new Date()));
		assertEquals("8003495192092", water.codeViewed(RuntimeEnvironment.getApplication()));

		SmartlistItem typed = new SmartlistItem(UUID.randomUUID().toString(), new Date()); // a product typed by hand
		assertTrue(typed.isCodeUUID());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.smartlist_generic), typed.codeViewed(RuntimeEnvironment.getApplication()));
		assertFalse(water.isCodeUUID() || water.isCategoryCode());
	}

	@Test
	public void pendingOperationsRoundTripThroughTheDatabase() {
		SmartlistDatabase db = new SmartlistDatabase(RuntimeEnvironment.getApplication()).open();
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
		assertEquals(1, ops.size());
		assertEquals(PendingOperation.Operation.Delete, ops.get(0).getOperation());

		db.close();
	}
}
