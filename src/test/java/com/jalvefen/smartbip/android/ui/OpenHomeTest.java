package com.jalvefen.smartbip.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.adapters.BannerPagerAdapter;
import com.jalvefen.smartbip.android.ui.fragments.Home;
import com.jalvefen.smartbip.android.ui.fragments.HouseFragment;
import com.jalvefen.smartbip.android.ui.fragments.ShopsFragment;

import it.auchan.cassaxpress.ui.AuchanMenuListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import testsupport.Screens;
import testsupport.Waits;

/** The splash opens Home; side menu, dashboard, banners and their links, menu toggle and Back. */
public class OpenHomeTest extends AppTest {

	@Test
	public void splashOpensHomeWithMenuDashboardAndBanners() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeSlidingMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class, next).setup().get();
		ViewPager pager = home.findViewById(R.id.house_pager);
		Waits.until(() -> pager.getAdapter() != null);

		// side menu rows as the retailer menu builds them
		assertTrue(home.getMenuFragment() instanceof AuchanMenuListFragment);
		ListView menu = home.findViewById(R.id.menu_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			rows.addAll(texts(menu.getAdapter().getView(i, null, menu)));
		}
		assertEquals(List.of(" ", "Home", "Spesa", "Inizia la spesa", "Impostazioni", "Negozi", "Punti vendita",
				"Volantini", "Informazioni", "Contattaci"), rows.subList(0, 10));

		// dashboard buttons and the banners of banner_elenco, one dot each
		for (int id : new int[] { R.id.dashboard_basket_button, R.id.dashboard_list_button, R.id.dashboard_flyers_button,
				R.id.dashboard_shops_button }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(texts(pager).contains("Il volantino della settimana"));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.pager_counter_layout)).getChildCount());

		// the banners advance every 3 s (HouseFragment.DELAY_MILLISECOND): after a tick per banner
		// the pager is back on the first, and a tap opens that banner's link
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000 * pager.getAdapter().getCount() + 1500));
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (Screens.text(page, R.id.banner_viewpager_title).equals("Il volantino della settimana")) page.performClick();
		}
		Intent link = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.esempio.it/volantino", link.getDataString());

		// the action-bar toggle opens and closes the menu
		home.findViewById(R.id.actionbar_slide_up).performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		home.findViewById(R.id.actionbar_slide_up).performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());

		// a menu row opens its level-1 screen; Back pops to Home, then leaves
		Screens.tapMenu(home, R.string.menu_shops);
		Home.answered(); // the store list answers before Back leaves it
		assertTrue(Home.content(home) instanceof ShopsFragment);
		home.onBackPressed();
		Waits.settle();
		assertTrue(Home.content(home) instanceof HouseFragment);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	/** A tap on a banner and a pause hold the slide only while they last; a tap after resuming opens the banner shown. */
	@Test
	public void bannersSlideOnAfterATapAndAPause() {
		ActivityController<HomeSlidingMenuActivity> c = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup();
		Home.answered();
		ViewPager pager = c.get().findViewById(R.id.house_pager);
		View page = pager.getChildAt(0);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(1, pager.getCurrentItem());

		c.pause().resume();
		Shadows.shadowOf(c.get()).clearNextStartedActivities();
		page.performClick();
		assertEquals(((BannerPagerAdapter) pager.getAdapter()).getBannerLink(1), Shadows.shadowOf(c.get()).getNextStartedActivity().getDataString());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(0, pager.getCurrentItem());
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
