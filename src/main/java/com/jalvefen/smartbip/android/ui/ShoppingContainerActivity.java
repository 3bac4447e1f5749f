/*
 * Hosts the shopping screens as pages of a ViewPager: a smartlist or shop list page, the basket,
 * and a coupons page when couponing is on. The pager opens on the basket. A page sets up its own
 * action bar when it becomes current, or when it resumes while current. A footer button starts the
 * portrait or landscape scanner depending on a preference. Cancelling a session deletes the
 * basket's stored images, aborts on a background thread, and returns to the home screen with the
 * activities above it cleared.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ImageStorageHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.fragments.BaseFragment;
import com.jalvefen.smartbip.android.ui.widgets.pulltorefresh.PullToRefreshAttacher;

import it.app3.android.libs.security.Security;

import java.util.ArrayList;

public class ShoppingContainerActivity extends FragmentActivity implements FragmentContainerActivity {
				
	/**
	 * Services are fetched from the factory once, when the activity is constructed.
	 */
	protected final SmartlistService smartlistService = Manager.getServiceFactory().getSmartlistService();
	
	protected final CouponingService couponingService = Manager.getServiceFactory().getCouponingService();
	
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
		
	private PagerAdapter pagerAdapter;
	
	/**
	 * Separate pull-to-refresh attachers for the smartlist page and the coupons page; both stay
	 * null until onCreate passes the permission check.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacherSmartlist;
	
	private PullToRefreshAttacher mPullToRefreshAttacherCoupons;
		
	public PullToRefreshAttacher getPullToRefreshAttacherSmartlist() {		
		return mPullToRefreshAttacherSmartlist;
	}	
	
	public PullToRefreshAttacher getPullToRefreshAttacherCoupons() {
		return mPullToRefreshAttacherCoupons;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.shopping_container_activity);		
			
		mPullToRefreshAttacherSmartlist = new PullToRefreshAttacher(this);
		mPullToRefreshAttacherCoupons = new PullToRefreshAttacher(this);
		
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		
		// Prima pagina in base al fatto se e' attiva la smartlist
		// oppure la shoplist
		if (smartlistService.isSmartlistEnabled())
			pagerAdapter.add(Manager.getActivityFactory().getFragmentFor(ActivityType.SmartlistFragment, null));
		else 
			pagerAdapter.add(Manager.getActivityFactory().getFragmentFor(ActivityType.ShoplistFragment, null));
			
		// The basket is always added second, so setCurrentItem(1) below always lands on it.
		pagerAdapter.add(Manager.getActivityFactory().getFragmentFor(ActivityType.BasketFragment, null));
		
		if (couponingService.isEnabled())
			pagerAdapter.add(Manager.getActivityFactory().getFragmentFor(ActivityType.CouponsFragment, null));
		
		// The offscreen limit equals the page count, which keeps every fragment alive; with
		// coupons on, three pages give a limit of three.
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);
		pager.setOnPageChangeListener(new PagerListener());

		setClickFooterButton();
	}
	
	/**
	 * The empty body swallows the back key, so back does not close the shopping screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onFragmentResumed(BaseFragment fragment) {
	
		// Only the fragment on the current page sets up the action bar, and a resume of an
		// offscreen page does nothing. If onCreate returned early, no layout was set, so pager is
		// null and the check stops before the null pagerAdapter is read.
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		
		// Quando il fragment e' stato ricreato in onResume setto l'ActionBar
		// del fragment
		
		// NOTA: questo evita che in futuro ad ogni resume di un fragment venga
		// ricreata l'action bar
		
		if (pager != null && fragment == pagerAdapter.getItem(pager.getCurrentItem()))
			fragment.setupActionBar();
	}
	
	private final class PagerListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			
			BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(position); 
			// A page can be selected before its fragment is attached; such a fragment is skipped.
			if (fragment.isAdded()) {
				fragment.setupActionBar();					
				fragment.setupOnSelectedFragment();
			}
		}
    }
	
	private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages in insertion order; positions given to getItem and setCurrentPage index this list.
         */
        private final ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void add(Fragment fragment) {
            fragmentList.add(fragment);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may return a fragment instance it already holds instead of the
            // one in the list, for example after the activity is recreated. Storing it keeps
            // getItem returning the fragment actually shown, and the identity check in
            // onFragmentResumed depends on that.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }
	}	
	
	private void setClickFooterButton() {
		ViewHelper.setOnClick(this, R.id.footer_scanner_button, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {			
				// The horizontal-scan preference picks the landscape scanner; otherwise the
				// portrait one starts.
				if (MSSApplication.getPreferences().isCameraHorizontalScan())
					ShoppingContainerActivity.this.startActivity(new Intent(ShoppingContainerActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScannerLandscape)));
				else
					ShoppingContainerActivity.this.startActivity(new Intent(ShoppingContainerActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScanner)));
			}
		});
	}
	
	public void askForCancelCurrentShopping() {
		DialogHelper.showDialog(this, getString(R.string.are_you_sure_to_cancel_current_shopping), getString(R.string.yes_cancel), getString(R.string.no_continue), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// BUTTON1 is the positive button; any other choice leaves the session untouched.
				if (which == DialogInterface.BUTTON1)
					cancelCurrentShopping();		
			}
		});
	}
		
	private void cancelCurrentShopping() {
		// Images are deleted before the abort starts, whatever its outcome.
		deleteAllImagesOfBasket();
		
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		
		final ShoppingServiceListener listener = new ShoppingServiceListener() {				
			@Override
			public void onSuccess(final DataLogicCall operation) {
				// The abort runs on a worker thread, so each callback posts to the UI thread
				// before it touches the dialog or starts activities.
				ShoppingContainerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {				
						dialog.dismiss();
						startHomeActivity();
					}
				});
			}
			
			@Override
			public void onError(final String errorMessage) {
				ShoppingContainerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(ShoppingContainerActivity.this);
						// On error the home screen starts only after the user dismisses this
						// dialog.
						DialogHelper.showDialog(ShoppingContainerActivity.this, getString(R.string.internal_error), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startHomeActivity();
							}
						});
					}
				});
			}

			// The freeze and weighing-bag callbacks do nothing here.
			@Override
			public void onFreezeError(DataLogicCall operation) {
				
			}

			@Override
			public void onAlreadyShoppedWeightingBag(DataLogicCall operation) {		
				
			}
		};
		
		new Thread(new Runnable() {			
			@Override
			public void run() {							
				// abort runs off the UI thread, and its outcome arrives through listener.
				shoppingService.abort(listener);
			}
		}).start();
	}
	
	private void deleteAllImagesOfBasket() {
		// A null list skips deletion; images are keyed by each item's scan code.
		if (shoppingService.getShoppedItemReadonlyList() != null) {
			for (ShoppedItem shoppedItem : shoppingService.getShoppedItemReadonlyList()) {
			ImageStorageHelper.deleteBitmap(getApplicationContext(), shoppedItem.getScanCode());
		}
		}
	}
	
	private void startHomeActivity() {
		// Records the cancellation as an analytics event before navigating, on both the success
		// path and the error path.
		AnalyticsHelper.sendEvent(this, getString(R.string.ga_category_shopping), getString(R.string.ga_action_payment_cancel));
		
		//Poiche' io navigo tra varie Activity dopo questo passaggio non voglio che possa ritornare sulla precedente.
		Intent intent = new Intent(ShoppingContainerActivity.this, Manager.getActivityFactory().getClassFor(ActivityType.Home));
		// CLEAR_TOP removes the activities above an existing home activity in the task, so back
		// cannot return to the aborted session; the home screen also gets
		// Extra_ShoppingAborted_Boolean set to true.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Extra_ShoppingAborted_Boolean", true);
		ShoppingContainerActivity.this.startActivity(intent);
	}

	/**
	 * Scrolls with animation to the page at the given adapter position; position 1 is always the
	 * basket.
	 */
	public void setCurrentPage(int page)
	{
		((ViewPager) findViewById(R.id.pager)).setCurrentItem(page, true);
	}
}
