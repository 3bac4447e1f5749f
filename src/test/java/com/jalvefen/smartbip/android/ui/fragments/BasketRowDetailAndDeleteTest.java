package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.ShoppingItemDetailActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import testsupport.Waits;

/**
 * Job 17, basket list: a row opens the item detail, the row's delete removes the whole item.
 * Nothing in the app calls setupListViewForEditing or turns the basket's edit mode on; the tests
 * do it as that host would.
 */
public class BasketRowDetailAndDeleteTest extends AppTest {
	private FragmentActivity container;

	/** Basket screen with water and two milks, ready for editing. */
	private BasketFragment basket() {
		InStore.shop(server, "8003495192092", "8000550455109", "8000550455109");
		Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.Home).asSubclass(FragmentActivity.class)).setup(); // the home screen comes first
		container = (FragmentActivity) Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.ShoppingContainer).asSubclass(FragmentActivity.class)).setup().get();
		BasketFragment f = (BasketFragment) container.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		Waits.until(() -> f.adapter.getCount() == 2);
		f.setupListViewForEditing();
		return f;
	}

	@Test
	public void rowTapShowsTheItemDetail() {
		BasketFragment f = basket();
		((ListView) container.findViewById(R.id.basket_listview)).performItemClick(null, 1, 1);
		Intent i = InStore.next(container);
		assertEquals(Manager.getActivityFactory().getClassFor(ActivityType.ShoppingItemDetail).getName(), i.getComponent().getClassName());
		ShoppingItemDetailActivity detail = Robolectric.buildActivity(ShoppingItemDetailActivity.class, i).setup().get();
		assertEquals("Latte intero fresco 1 l", ((TextView) detail.findViewById(R.id.basket_detail_description_textview)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.basket_detail_amount_textview)).getText().toString());
		assertEquals(FormatterHelper.formatPriceNoEuro(detail, 2.78), ((TextView) detail.findViewById(R.id.basket_detail_price_textview)).getText().toString());
	}

	@Test
	public void rowDeleteRemovesTheWholeItem() {
		BasketFragment f = basket();
		f.adapter.setEditMode(true);
		ListView list = (ListView) container.findViewById(R.id.basket_listview);
		f.adapter.getView(1, null, list).findViewById(R.id.basket_item_delete_button).performClick();
		InStore.dialog(container.getString(R.string.confirm_delete_items)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(() -> f.adapter.getCount() == 1);
		assertEquals("Acqua minerale naturale 1,5 l", f.adapter.getItem(0).getItem().getDescription());
		assertEquals(Map.of("8003495192092", 1), server.basketLines(server.lastBasketId(InStore.SCIREA)));
	}
}
