package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.instore.InStore;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import testsupport.Waits;

/**
 * Job 17, item preview: the product scanner's preview path (requestShoppingItemPreview, which
 * nothing in the app calls) stores one more unit and opens the detail, which undoes that scan or
 * removes the item (a special-price code, mask 2____________, through two single deletes).
 */
public class ShoppingItemPreviewTest extends AppTest {

	/** Scans the code once more on the product scanner's preview path and opens the preview. */
	private ShoppingItemDetailActivity preview(String code) {
		InStore.shop(server, code);
		ShoppingScannerActivity scanner = (ShoppingScannerActivity) Robolectric
				.buildActivity(Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScanner).asSubclass(Activity.class)).setup().get();
		scanner.requestShoppingItemPreview(code, "DL_EAN_13", false, null, null);
		Intent i = InStore.next(scanner);
		assertEquals(Manager.getActivityFactory().getClassFor(ActivityType.ShoppingItemDetail).getName(), i.getComponent().getClassName());
		ShoppingItemDetailActivity detail = Robolectric.buildActivity(ShoppingItemDetailActivity.class, i).setup().get();
		assertEquals(String.format(detail.getString(R.string.already_in_basket), 1),
				((TextView) detail.findViewById(R.id.basket_detail_siblings_textview)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.basket_detail_amount_textview)).getText().toString());
		return detail;
	}

	@Test
	public void cancelUndoesThePreviewedScan() {
		ShoppingItemDetailActivity detail = preview("8000550455109");
		InStore.click(detail, detail.getString(R.string.cancel));
		InStore.dialog(detail.getString(R.string.confirm_cancel_store)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(detail::isFinishing);
		assertEquals(Map.of("8000550455109", 1), server.basketLines(server.lastBasketId(InStore.SCIREA)));
	}

	@Test
	public void removeOnWeighedCodeTakesOutBothUnits() {
		ShoppingItemDetailActivity detail = preview("2125333000010");
		View remove = detail.findViewById(R.id.basket_detail_remove_item_button); // its row is hidden in this build
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		Waits.until(detail::isFinishing);
		assertEquals(Map.of(), server.basketLines(server.lastBasketId(InStore.SCIREA)));
	}
}
