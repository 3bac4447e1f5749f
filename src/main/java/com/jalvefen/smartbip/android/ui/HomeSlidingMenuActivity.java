/*
 * Hosts the main screen: a sliding side menu behind a content area whose fragments are kept as a
 * stack of (fragment, level) pairs. onCreate builds the menu, the first content fragment and the
 * custom action bar, then registers the activity as a wishlist edit listener, which onDestroy
 * removes. switchContent is how content changes here: it swaps the fragment in, pops stack entries
 * of equal or higher level, pushes the new one and sets the left action bar button to either
 * toggle the menu or go back. onBackPressed walks down the stack through switchContent, and an
 * optional right-hand menu holds a filter fragment.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.fragments.FilterFragment;
import com.jalvefen.smartbip.android.ui.fragments.MenuListFragment;
import com.jalvefen.smartbip.android.ui.fragments.PromoFragment;
import com.jalvefen.smartbip.android.ui.fragments.SettingsFragment;
import com.jalvefen.smartbip.android.ui.fragments.WishSettingsFragment;
import com.jalvefen.smartbip.android.ui.fragments.WishlistFragment;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class HomeSlidingMenuActivity extends SlidingFragmentActivity
		implements WishlistService.EditWishlistListener {

	protected static final String TAG = HomeSlidingMenuActivity.class
			.getSimpleName();
	protected final PromoService promoService = Manager.getServiceFactory()
			.getPromoService();
	protected final WishlistService wishlistService = Manager
			.getServiceFactory().getWishlistService();
	protected final ProfileService profileService = Manager
			.getServiceFactory().getProfileService();
	protected final ShopService shopService = Manager.getServiceFactory()
			.getShopService();
	/**
	 * First content fragment, created in onCreate and pushed at level 0.
	 */
	private Fragment mContent;
	/**
	 * Parallel to levelList: index i of both lists describes the same stack entry. switchContent
	 * pops every entry whose level is not below the new one before pushing, so levels always rise
	 * strictly from bottom to top.
	 */
	protected List<Fragment> fragmentList = new ArrayList<Fragment>();
	protected List<Integer> levelList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu, content, action bar and listener registration are set up only when
		// Security.permissionDenied returns false.
		if (!Security.permissionDenied(this)) {
			// Menu behind the content
			setBehindContentView(R.layout.menu_frame);
			MenuListFragment frag = (MenuListFragment) Manager
					.getActivityFactory().getFragmentFor(
							ActivityFactory.ActivityType.MenuListFragment,
							null);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, frag).commit();

			// Content drawing
			mContent = Manager.getActivityFactory().getFragmentFor(
					ActivityFactory.ActivityType.HouseFragment, null);
			setContentView(R.layout.content_frame);
			// The stack is still empty here, so switchContent adds this fragment rather than
			// replacing, and level 0 makes it the stack's base.
			switchContent(mContent, 0);

			// Slide menu
			SlidingMenu sm = getSlidingMenu();
			sm.setShadowWidthRes(R.dimen.shadow_width);
			sm.setShadowDrawable(R.drawable.shadow_slide_menu);
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setBehindScrollScale(0.0f);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar_sliding);

            // Back to the first content fragment
            findViewById(R.id.actionbar_logo_imageview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry 0 is the level-0 base; switching to it at level 0 pops every entry,
                    // including itself, and pushes it back, leaving a one-entry stack. Since the
                    // stack is checked before popping, this uses replace, not add.
                    switchContent(fragmentList.get(0), 0);
                }
            });

			// LEFT BUTTON
			findViewById(R.id.actionbar_slide_up).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// switchContent sets a new listener on this button on every call, so
							// after any content switch the button's action follows that switch's
							// level.
							toggle();
						}
					});

			// OPEN WISHLIST BUTTON
			findViewById(R.id.actionbar_slide_list_layout)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// If the wishlist or its settings fragment is already shown, nothing
							// happens, so a second wishlist entry is never pushed on top of them.
							if (getSupportFragmentManager().findFragmentById(
									R.id.content_frame) instanceof WishlistFragment
									|| getSupportFragmentManager()
											.findFragmentById(R.id.content_frame) instanceof WishSettingsFragment) {
								return;
							}
							Fragment fragment = Manager.getActivityFactory()
									.getFragmentFor(
											ActivityFactory.ActivityType.WishlistFragment,
											null);
							// Level 1 pops any entries of level 1 or higher, so the wishlist sits
							// directly above the level-0 base.
							switchContent(fragment, 1);
						}
					});

			// INFO BUTTON
			findViewById(R.id.actionbar_info).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String html = ResourcesHelper.readTextRawResource(
									getResources(), R.raw.help);
							// If the help resource cannot be read, no dialog is shown; the asset
							// folder is passed as the base for the page's styles.
							if (html != null)
								DialogHelper.showHTMLDialog(
										HomeSlidingMenuActivity.this,
										getString(R.string.help), html,
										getString(R.string.close), null,
										"file:///android_asset/help-css/", null);
						}
					});

			wishlistService.initDatabase(this); // initialize database
			// Paired with the removal in onDestroy, so the service does not keep notifying a
			// destroyed activity.
			wishlistService.getEditWishlistListeners().add(this);

			// google analytics
			AnalyticsHelper.sendAppView(this, getString(R.string.ga_screen_home));

			Log.d(TAG, "activity created");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		wishlistService.getEditWishlistListeners().remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * findFragmentById returns null when nothing is in that container, for example before
	 * setSecondaryMenuFilterPromo has run, so callers can get null.
	 */
	public FilterFragment getFilterFragment() {
		return (FilterFragment) getSupportFragmentManager().findFragmentById(
				R.id.menu_frame_two);
	}

	public MenuListFragment getMenuFragment() {
		return (MenuListFragment) getSupportFragmentManager().findFragmentById(
				R.id.menu_frame);
	}

	/**
	 * Example: levels [0, 1, 2] and a switch at level 1. The fragment replaces the shown one, then
	 * the loop removes level 2 and level 1 from the top, stops at 0 because 0 < 1, and pushes the
	 * new entry, giving [0, 1]. Levels 0 and 1 make the left button toggle the menu; level 2 and
	 * up make it a back arrow calling onBackPressed.
	 */
	public void switchContent(Fragment fragment, int level) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The lists are never emptied after a push, so this branch runs only on the first call,
		// from onCreate.
		if (fragmentList.isEmpty()) {
			if (fragment.isAdded()) {
				Log.d(TAG, "fragment is already added");
			} else {
				ft.add(R.id.content_frame, fragment);
			}
		} else {
			ft.replace(R.id.content_frame, fragment);
		}
		// The commit is carried out later by the fragment manager, while the lists below change at
		// once.
		ft.commit();
		for (int i = levelList.size() - 1; i >= 0; i--) {
			int levelTemp = levelList.get(i);
			if (levelTemp < level) {
				break;
			} else {
				levelList.remove(i);
				fragmentList.remove(i);
			}
		}
		levelList.add(level);
		fragmentList.add(fragment);
		ImageButton sliding = (ImageButton) findViewById(R.id.actionbar_slide_up);
		if (sliding != null) {
			if (level < 2) {
				sliding.setImageResource(R.drawable.ic_actionbar_slide_up);
				((TextView) findViewById(R.id.actionbar_slide_up_textview)).setText(R.string.word_ic_actionbar_slide_up);
				sliding.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						toggle();
					}
				});
			} else {
				sliding.setImageResource(R.drawable.ic_actionbar_slide_up_arrow_sx);
				((TextView) findViewById(R.id.actionbar_slide_up_textview)).setText(R.string.word_ic_actionbar_slide_up_arrow_sx);
				sliding.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With fewer than two entries there is nothing to go back to, so the activity finishes.
		// Otherwise, for levels [0, 1, 2], entry 1 is shown again at level 1, which pops levels 2
		// and 1 and pushes it back, giving [0, 1].
		if (levelList.size() < 2) {
			finish();
		} else {
			int lastIndex = levelList.size() - 1;
			switchContent(fragmentList.get(lastIndex - 1), levelList.get(lastIndex - 1));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The log e-mail request shows the thanks dialog whatever the resultCode is.
		if (requestCode == SettingsFragment.SendEmailActivity) {
			DialogHelper.showDialog(this,
					getString(R.string.send_log_thanks), null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns on the right-hand menu with the promo filter fragment. When the sliding menu closes, a
	 * PromoFragment on top of the stack reloads its promos if the promo service reports dirty
	 * data.
	 */
	public void setSecondaryMenuFilterPromo() {
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow_slide_menu_right);
		final FilterFragment mMenuFrag = (FilterFragment) Manager
				.getActivityFactory().getFragmentFor(
						ActivityFactory.ActivityType.PromoFilterFragment, null);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, mMenuFrag).commit();
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				if (fragmentList != null || fragmentList.size() > 0) {
					Fragment fragment = fragmentList.get(fragmentList.size()-1);
					if(fragment instanceof PromoFragment && promoService.isDirty()){
						((PromoFragment)fragment).requestPromo(1);
					}
				}
			}
		});
	}
	
	/**
	 * Only the mode goes back to left-only; this method does not touch the secondary layout or the
	 * close listener.
	 */
	public void removeSecondaryMenu() {
		getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

	/**
	 * The badge is updated through runOnUiThread, so this callback can be called from any thread.
	 * With no smartlist id the badge is hidden; otherwise it shows the current wishlist's item
	 * count, or keeps its old text when there is no current wishlist.
	 */
	@Override
	public void onEditWishlist() {
		// Update the actionbar badge textview
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView tv = (TextView) findViewById(R.id.actionbar_badge_textview);
				if (tv != null) {
					if (MSSApplication.getPreferences().getSmartlistId() == null) {
						tv.setVisibility(View.GONE);
					} else {
						tv.setVisibility(View.VISIBLE);
						if (wishlistService.getCurrentWishlist() != null) {
							int items = wishlistService.getCurrentWishlist()
									.getItems().size();
							tv.setText(Integer.toString(items));
						}
					}
				}
			}
		});
	}
}
