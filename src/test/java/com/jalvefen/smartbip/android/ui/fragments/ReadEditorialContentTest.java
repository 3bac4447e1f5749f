/*
 * Tests the editorial screens opened from the side menu: tips with an advice detail, a banner that
 * opens a browser link, commercial initiatives, the two static pages, and the network error. open
 * creates home once per test, has the menu fragment act on an entry, and waits until the expected
 * fragment's list holds more than its fixed rows. row returns the item container of one row in a
 * two-per-row list, so getChildAt picks the left or right item.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Screens;
import testsupport.Waits;

/** Tips, advice details, commercial initiatives, "Who we are" and "Our vision". */
public class ReadEditorialContentTest extends AppTest {
	/**
	 * Created by the first open call and reused by later calls in the same test, so menu entries
	 * follow one another on one screen.
	 */
	private HomeSlidingMenuActivity home;

	private Fragment content() {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ListView list(int id) {
		// Reads from the current content fragment's view each time, so it follows a fragment that
		// has been replaced.
		return content().getView().findViewById(id);
	}

	/** Opens a menu entry and waits for its list to hold more than header, section and footer. */
	private ListView open(MenuRow.MenuAction action, Class<?> screen, int listId) {
		if (home == null) {
			home = Home.open(); // its banners and sign-in answer before it is left
		}
		home.getMenuFragment().onClickMenuListener(action);
		// More than 3 rows means at least one data row has arrived besides the fixed ones.
		Waits.until(() -> screen.isInstance(content()) && content().getView() != null && list(listId).getAdapter().getCount() > 3);
		return list(listId);
	}

	/** The advice views of one row of a two-per-row advice list. */
	private static ViewGroup row(ListView list, int position) {
		// Built with a null convertView, so each call makes a new row view from the adapter rather
		// than reading the one on screen.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.items_layout);
	}

	@Test
	public void readTipsAndAnAdviceDetail() {
		ListView tips = open(MenuRow.MenuAction.Advices, TipFragment.class, R.id.tip_listview);
		// header, "on top", two tips, "archive", one tip (and an empty half), footer
		assertEquals(6, tips.getAdapter().getCount());
		assertEquals("Ricette di primavera", Screens.text(row(tips, 2).getChildAt(0), R.id.shop_advice_dto_tip_initiative_title_textview));
		// Row 4 is the archive row; with one tip and an empty half it still has two children.
		assertEquals(2, row(tips, 4).getChildCount());

		row(tips, 2).getChildAt(0).performClick();
		// The detail shows the tip as its header plus related rows, hence more than 2 rows.
		Waits.until(() -> content() instanceof AdviceDetailFragment && list(R.id.advice_detail_listview).getAdapter().getCount() > 2);
		ListView detail = list(R.id.advice_detail_listview);
		View header = detail.getAdapter().getView(0, null, detail);
		assertEquals("Ricette di primavera", Screens.text(header, R.id.advice_title_textview));
		assertEquals("Asparagi, piselli e fave: tre ricette veloci per la cena.", Screens.text(header, R.id.advice_content_textview).trim());
		// the other two tips are related
		assertEquals("Conservare la frutta", Screens.text(row(detail, 2).getChildAt(0), R.id.shop_advice_dto_tip_initiative_title_textview));
		assertEquals(2, row(detail, 2).getChildCount());
	}

	@Test
	public void bannerOfTypeOneAsksBeforeOpeningTheBrowser() {
		ListView tips = open(MenuRow.MenuAction.Advices, TipFragment.class, R.id.tip_listview);
		// The left item of the archive row is the type-one banner.
		View banner = row(tips, 4).getChildAt(0);
		banner.performClick();
		assertEquals("Aprire il link nel browser?", Screens.lastMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Waits.settle();
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());

		// The second click is accepted, which starts a VIEW intent for the link while the tips
		// screen stays on.
		banner.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle();
		Intent browser = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://ricette.esempio.it/quaderno", browser.getDataString());
		assertTrue(content() instanceof TipFragment);
	}

	@Test
	public void initiativesAndStaticPages() {
		ListView initiatives = open(MenuRow.MenuAction.Initiative, InitiativeFragment.class, R.id.initiative_listview);
		assertEquals(4, initiatives.getAdapter().getCount()); // header, "on top", one row of two, footer
		View first = row(initiatives, 2).getChildAt(0);
		assertEquals("Spesa veloce", Screens.text(first, R.id.shop_advice_dto_tip_initiative_title_textview));
		first.performClick();
		Waits.until(() -> content() instanceof AdviceDetailFragment && list(R.id.advice_detail_listview).getAdapter().getCount() > 2);
		assertEquals("Spesa veloce", Screens.text(list(R.id.advice_detail_listview).getAdapter().getView(0, null, null), R.id.advice_title_textview));

		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.WhoWeAre);
		Waits.settle();
		// Each static page's first child is its title TextView.
		assertEquals("Chi siamo", ((TextView) ((ViewGroup) content().getView()).getChildAt(0)).getText().toString());
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Vision);
		Waits.settle();
		assertEquals("La nostra visione", ((TextView) ((ViewGroup) content().getView()).getChildAt(0)).getText().toString());
	}

	@Test
	public void failuresShowNetworkError() {
		ListView tips = open(MenuRow.MenuAction.Advices, TipFragment.class, R.id.tip_listview);
		server.stop();
		// With the server stopped, opening a tip still switches to the detail, which then reports
		// the network error.
		row(tips, 2).getChildAt(0).performClick();
		Waits.until(() -> Screens.lastMessage() != null);
		assertTrue(content() instanceof AdviceDetailFragment);
		assertEquals("Errore di rete. Riprova.", Screens.lastMessage());
		// Clears the dialogs so the next wait cannot pass on the previous message.
		org.robolectric.shadows.ShadowDialog.reset();

		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Initiative);
		Waits.until(() -> Screens.lastMessage() != null);
		assertTrue(content() instanceof InitiativeFragment);
		assertEquals("Errore di rete. Riprova.", Screens.lastMessage());
	}
}
