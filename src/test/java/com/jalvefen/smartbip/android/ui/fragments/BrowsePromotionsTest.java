/*
 * Drives the promotions screens from the home menu against the test server. It covers the category
 * page for the favourite store, the full promo list filtered from the secondary sliding menu, a
 * promo's detail with its add-to-list toggle, paging and errors. openHome first makes the store
 * favourite through the shop service, then opens home. The helpers work on whatever fragment fills
 * content_frame and wait for its type and data, since each step loads asynchronously. A finished
 * search shows in the header text "N prodotti in promozione", so waiting on that text detects it.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.FilterDto;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.network.CallListener;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import testsupport.Screens;
import testsupport.Waits;

/** Promotions by category, the filtered promo list, a promo's detail and "add to list". */
public class BrowsePromotionsTest extends AppTest {
	private HomeSlidingMenuActivity home;

	/** The home screen, after the favourite store (if any) was chosen through the shop service. */
	private void openHome(String favouriteStore) {
		// With null no favourite is set.
		if (favouriteStore != null) {
			CallListener l = new CallListener();
			// The request runs off the main thread; the wait polls until the app holds a favourite
			// shop, which this request is expected to set.
			new Thread(() -> Manager.getServiceFactory().getShopService().requestShopDetail(favouriteStore, true, l)).start();
			Waits.until(() -> MSSApplication.retrieveFavoriteShop() != null);
		}
		home = Home.open(); // its banners and sign-in answer before it is left
	}

	private Fragment content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ViewGroup openCategories() {
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Promotions);
		// Waits for the category fragment and for at least one category view built from the
		// answer.
		Waits.until(() -> content() instanceof PromoCategoryFragment && content().getView() != null
				&& ((ViewGroup) content().getView().findViewById(R.id.promo_list_layout)).getChildCount() > 0);
		return content().getView().findViewById(R.id.promo_list_layout);
	}

	private ListView openAllPromos(String expectedTotal) {
		// The first category's find-all button opens the promo list without filters.
		openCategories().getChildAt(0).findViewById(R.id.promo_category_find_all_button).performClick();
		Waits.until(() -> content() instanceof PromoFragment && total().equals(expectedTotal + " prodotti in promozione"));
		return content().getView().findViewById(R.id.promo_listview);
	}

	private String total() {
		TextView t = home.findViewById(R.id.header_promo_total_textview);
		// Empty while no promo header is on screen, so waits can call it before the fragment
		// exists.
		return t == null ? "" : t.getText().toString();
	}

	private static String title(View v) {
		return ((TextView) v.findViewById(R.id.promo_title_textview)).getText().toString();
	}

	/** Taps the filter row of that name in the right-hand menu. */
	private void tapFilter(String name) {
		ListView filters = home.getFilterFragment().getView().findViewById(R.id.filter_listview);
		for (int i = 0; i < filters.getAdapter().getCount(); i++) {
			Object row = filters.getAdapter().getItem(i);
			// Skips rows that are not FilterDto or carry no item, such as section rows.
			if (row instanceof FilterDto && ((FilterDto) row).getItem() != null && name.equals(((FilterDto) row).getItem().getName())) {
				filters.performItemClick(null, i, 0);
				return;
			}
		}
		// No filter row has exactly that name.
		throw new AssertionError("no filter " + name);
	}

	/** "Search" closes the filter menu; the list is asked again with the filters. */
	private void search(String expectedTotal) {
		home.getFilterFragment().getView().findViewById(R.id.filter_footer_start_search_textview).performClick();
		Waits.until(() -> total().equals(expectedTotal + " prodotti in promozione"));
	}

	@Test
	public void browseCategoriesFilterOpenPromoAndAddItToTheList() {
		openHome("12");
		ViewGroup categories = openCategories();
		assertEquals("Ipermercato Il Girasole", ((TextView) content().getView().findViewById(R.id.promo_category_shop_favorite_textview)).getText().toString());
		// Six categories for store 12; the second, SPESA, holds 4 promos, the same 4 the Spesa
		// filter yields later.
		assertEquals(6, categories.getChildCount());
		assertEquals("SPESA", ((TextView) categories.getChildAt(1).findViewById(R.id.promo_category_title_textview)).getText().toString());
		assertEquals("4", ((TextView) categories.getChildAt(1).findViewById(R.id.promo_category_total_textview)).getText().toString());

		ListView list = openAllPromos("10");
		assertEquals(12, list.getAdapter().getCount()); // header, 10 promos, footer
		home.findViewById(R.id.header_promo_filter_button).performClick();
		// The filter button opens the right-hand secondary menu.
		assertTrue(home.getSlidingMenu().isSecondaryMenuShowing());
		tapFilter("Spesa");
		search("4");
		// Row 1 is the first promo, after the header.
		assertEquals("Passata di pomodoro", title(list.getAdapter().getView(1, null, list)));

		list.getAdapter().getView(1, null, list).performClick();
		Waits.until(() -> content() instanceof PromoDetailFragment
				&& ((ListView) content().getView().findViewById(R.id.promo_detail_listview)).getAdapter() != null);
		// Row 0 of the detail list is the header holding the title, brand and list toggle.
		View header = ((ListView) content().getView().findViewById(R.id.promo_detail_listview)).getAdapter().getView(0, null, null);
		assertEquals("Passata di pomodoro", title(header));
		assertEquals("Orto Chiaro", ((TextView) header.findViewById(R.id.promo_brand_textview)).getText().toString());
		ToggleButton inList = header.findViewById(R.id.promo_inlist_button);
		assertFalse(inList.isChecked());
		// Checking the toggle puts the promo in the current wishlist at once, with no sync to wait
		// for.
		inList.performClick();

		List<?> items = Manager.getServiceFactory().getWishlistService().getCurrentWishlist().getItems();
		assertEquals(1, items.size());
		assertEquals("1001", ((WishlistPromoItem) items.get(0)).getId());
		assertEquals("Passata di pomodoro", ((WishlistPromoItem) items.get(0)).getName());
	}

	@Test
	public void filtersByFlyerDateAndText() {
		openHome("12");
		ListView list = openAllPromos("10");
		home.findViewById(R.id.header_promo_filter_button).performClick();
		tapFilter("Speciale Casa");
		// "Speciale Casa" alone leaves 2 promos.
		search("2");
		assertEquals("Detersivo lavatrice", title(list.getAdapter().getView(1, null, list)));

		home.findViewById(R.id.header_promo_filter_button).performClick();
		tapFilter("Speciale Casa");
		home.getFilterFragment().getView().findViewById(R.id.filter_header_pick_date_button).performClick();
		Waits.settle();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_MONTH, 15); // after the weekly flyer, within "Speciale Casa"
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker to that date and confirms it.
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle(); // the dialog's button posts its click
		// The chosen date shows in the filter header, checked here only by its closing year.
		assertTrue(((TextView) home.findViewById(R.id.filter_header_data_textview)).getText().toString()
				.endsWith(" " + later.get(Calendar.YEAR)));
		((EditText) home.findViewById(R.id.filter_footer_editext)).setText("padelle");
		// The date plus the text "padelle" narrows the list to 1 promo.
		search("1");
		assertEquals("Set padelle", title(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void footerLoadsTheNextPage() {
		openHome("35");
		ListView list = openAllPromos("21");
		assertEquals(22, list.getAdapter().getCount()); // header, the first page of 20, footer
		// The footer asks for the next page: 21 total, 20 shown, so one more row gives 23.
		home.findViewById(R.id.promo_footer_pagination_textview).performClick();
		Waits.until(() -> list.getAdapter().getCount() == 23);
	}

	@Test
	public void withoutFavouriteStoreNothingIsAsked() {
		openHome(null);
		server.stop(); // a request would now fail with a network error
		// Dialogs shown so far; any dialog the menu action opened would raise the count.
		int dialogs = ShadowDialog.getShownDialogs().size();
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Promotions);
		Waits.settle();
		assertTrue(content() instanceof PromoCategoryFragment);
		// No category views and the no-favourite label, because nothing was requested.
		assertEquals(0, ((ViewGroup) content().getView().findViewById(R.id.promo_list_layout)).getChildCount());
		assertEquals("Nessun negozio preferito", ((TextView) content().getView().findViewById(R.id.promo_category_shop_favorite_textview)).getText().toString());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // neither "please wait" nor an error
	}

	@Test
	public void failuresShowNetworkError() {
		openHome("12");
		ViewGroup categories = openCategories();
		// Stopped only after the categories loaded, so the next request fails.
		server.stop();
		((ViewGroup) categories.getChildAt(1).findViewById(R.id.promo_category_list_layout)).getChildAt(0).performClick();
		Waits.until(() -> Screens.lastMessage() != null);
		assertTrue(content() instanceof PromoDetailFragment);
		assertEquals("Errore di rete. Riprova.", Screens.lastMessage());
		// Clears recorded dialogs so the next wait sees only the new error.
		ShadowDialog.reset();

		// Back returns to the category page, which loads again.
		home.onBackPressed();
		// the categories ask again: with the stand-in down, the copy kept from the first answer fills them
		Waits.until(() -> content() instanceof PromoCategoryFragment && content().getView() != null
				&& ((ViewGroup) content().getView().findViewById(R.id.promo_list_layout)).getChildCount() > 0);
		((ViewGroup) content().getView().findViewById(R.id.promo_list_layout)).getChildAt(0).findViewById(R.id.promo_category_find_all_button).performClick();
		Waits.until(() -> Screens.lastMessage() != null);
		assertTrue(content() instanceof PromoFragment);
		assertEquals("Errore di rete. Riprova.", Screens.lastMessage());
	}
}
