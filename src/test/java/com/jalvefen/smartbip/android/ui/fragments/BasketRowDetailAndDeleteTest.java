/*
 * Covers the basket page of the in-store container. Tapping a row opens the item detail, and
 * deleting a row in edit mode removes every unit of that item on the server. basket seeds one
 * water and two of the same milk code, then opens home and the container. It waits until the
 * adapter groups the scans into two rows and only then enables editing. container keeps the
 * activity for the tests to use.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ShoppedItemDto;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.ShoppingItemDetailActivity;

import java.util.Map;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Screens;
import testsupport.Waits;

/** Basket list: row → item detail; row delete. The tests call setupListViewForEditing and edit mode, which nothing in the app does. */
public class BasketRowDetailAndDeleteTest extends AppTest {
	private FragmentActivity container;

	/** Basket screen (after the home screen) with water and two milks, ready for editing. */
	private BasketFragment basket() {
		InStore.shop(server, "8003495192092", "8000550455109", "8000550455109");
		InStore.open(ActivityType.Home);
		container = InStore.open(ActivityType.ShoppingContainer);
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position;
		// position 1 is the basket page.
		BasketFragment f = (BasketFragment) container.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// Three scanned units group into 2 rows: the water and the milk with 2 units.
		Waits.until(() -> f.adapter.getCount() == 2);
		f.setupListViewForEditing();
		return f;
	}

	@Test
	public void rowTapShowsTheItemDetail() {
		basket();
		((ListView) container.findViewById(R.id.basket_listview)).performItemClick(null, 1, 1);
		ShoppingItemDetailActivity detail = InStore.open(InStore.next(container, ActivityType.ShoppingItemDetail));
		assertEquals("Latte intero fresco 1 l", Screens.text(detail, R.id.basket_detail_description_textview));
		assertEquals("2", Screens.text(detail, R.id.basket_detail_amount_textview));
		// The expected price is formatted as the screen formats it, without the euro sign.
		assertEquals(FormatterHelper.formatPriceNoEuro(detail, 2.78), Screens.text(detail, R.id.basket_detail_price_textview));
	}

	@Test
	public void rowDeleteRemovesTheWholeItem() {
		BasketFragment f = basket();
		f.adapter.setEditMode(true);
		// Inflates row 1 in edit mode so its delete button exists, then presses it.
		f.adapter.getView(1, null, (ListView) container.findViewById(R.id.basket_listview)).findViewById(R.id.basket_item_delete_button).performClick();
		Screens.confirm(container.getString(R.string.confirm_delete_items));
		Waits.until(() -> f.adapter.getCount() == 1);
		ListView list = (ListView) container.findViewById(R.id.basket_listview);
		assertEquals(1, list.getCount());
		assertEquals("Acqua minerale naturale 1,5 l", ((ShoppedItemDto) list.getItemAtPosition(0)).getItem().getDescription());
		// Both milk units are gone; only the water line is left.
		assertEquals(Map.of("8003495192092", 1), server.basketLines(server.lastBasketId(Customer.SCIREA_CARD)));
	}
}
