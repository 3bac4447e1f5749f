/*
 * Builds and handles the app's navigation menu. onActivityCreated attaches an adapter with a
 * credits footer to the list, and fillMenuAdapter fills it with rows from createMenuListRow, which
 * depend on which services are enabled and on whether an app id is stored. Each row sends its
 * action back to onClickMenuListener. That method either swaps content in HomeSlidingMenuActivity
 * or starts shopping, payment, login or logout flows. Logout and login both change the stored app
 * id, which is why the menu is rebuilt after them.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.MenuRowDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to fill the menu (sliding menu and default) with the menu
 * items and to manage them. 
 */
public class MenuListFragment extends Fragment implements MenuRowDto.OnClickMenuListener {

	private static final String TAG = MenuListFragment.class.getSimpleName();
	/**
	 * Created in onActivityCreated; fillMenuAdapter must not be called before then.
	 */
	private SimpleDtoAdapter<MenuRow, MenuRowDto> adapter;
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
	protected final CouponingService couponingService = Manager.getServiceFactory().getCouponingService();
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();
	protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();
	/**
	 * Each service is fetched once, at construction, from the Manager's service factory.
	 */
	protected final PromoService promoService = Manager.getServiceFactory().getPromoService();

	public MenuListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new SimpleDtoAdapter<MenuRow, MenuRowDto>(getActivity());
		ListView listview = (ListView) getActivity().findViewById(R.id.menu_listview);

		// add footer
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.menu_footer_credits, null, false);
		// The footer is added before setAdapter, which older ListView versions require. The false
		// flag makes the footer not selectable.
		listview.addFooterView(convertView, null, false);

		listview.setAdapter(adapter);
		fillMenuAdapter();

	}

	/**
	 * Metodo che fa il binding dei dati
	 * della lista del menu con l'adapter della listview.
	 */
	public void fillMenuAdapter() {
		// The adapter is cleared on the calling thread, while rebuilding is posted to the UI
		// thread. When called from the UI thread, runOnUiThread runs the rebuild at once.
		adapter.clear();

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<MenuRow> menuRows = createMenuListRow();
				for (MenuRow menuRow : menuRows) {
					adapter.add(new MenuRowDto(menuRow, MenuListFragment.this));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Method that create the user list of menu.
	 * @return List<MenuRow> 
	 */
	protected List<MenuRow> createMenuListRow() {
		// Rows come in a fixed order: title, enabled features, settings, information header,
		// spacer, Login or Logout, spacer. Every row built with true has a null action.
		List<MenuRow> list = new ArrayList<MenuRow>();

		list.add(new MenuRow(getString(R.string.app_name), null, true, null));
		
		// Shopping, payment and coupon entries appear only when their service reports itself
		// enabled.
		if (shoppingService.isEnabled()) {
			list.add(new MenuRow(getString(R.string.start_new_shopping), null, false, MenuRow.MenuAction.Shopping));
		}
		
		if (paymentService.isEnabled()) {
			list.add(new MenuRow(getString(R.string.pay_with_mobile), null, false, MenuRow.MenuAction.Payment));
		}
		
		if (couponingService.isEnabled()) {
			list.add(new MenuRow(getString(R.string.coupons), null, false, MenuRow.MenuAction.Coupons));
		}

		list.add(new MenuRow("Impostazioni", null, false, MenuRow.MenuAction.Settings));
		list.add(new MenuRow("Informazioni", null, true, null));
		
		list.add(new MenuRow("", null, true, null)); // space

		// A stored app id means a logged-in user, so Logout is shown; when loginFailed or
		// completeLogout clear it, a rebuild shows Login instead.
		if (MSSApplication.getPreferences().getAppId() != null) {

			list.add(new MenuRow(getString(R.string.button_logout), R.drawable.ic_menu_logout, false,
					MenuRow.MenuAction.Logout));
		} else {
			list.add(new MenuRow(getString(R.string.button_login), R.drawable.ic_menu_login, false,
					MenuRow.MenuAction.Login));
		}
		
		list.add(new MenuRow("", null, true, null)); // space

		return list;
	}

	// ///////////////////////////////////////////
	// ACTIONS
	// ///////////////////////////////////////////

	protected void switchFragment(final Fragment fragment, int level) {
		// Does nothing when the fragment is detached. Otherwise it casts the host to
		// HomeSlidingMenuActivity without checking the type.
		if (getActivity() != null) {
			((HomeSlidingMenuActivity) getActivity()).switchContent(fragment, level);
		}
	}

	/**
	 * Method that perform the logic associated with the menu
	 * when the user click.  
	 */
	@Override
	public void onClickMenuListener(MenuRow.MenuAction menuRowAction) {
		switch (menuRowAction) {
		case Shopping:
			// must have Fidelity Card before starting a new shopping
			if (MSSApplication.getPreferences().getAppId() == null) {
				// Shopping needs a registered app id; without one, only an error dialog appears.
				DialogHelper.showDialog(getActivity(), getString(R.string.error_fidelity_card_not_registered), null);
				break;
			}

			// check if we need to show the dialog before scanning
			boolean hasOpenBasket = MSSApplication.getPreferences().getBasketId() != 0;
			// A nonzero basket id means a basket is still open, so review() reconnects to it. Zero
			// means no basket, so the help dialog is shown and its button starts a new shopping
			// session.
			if (hasOpenBasket) {
				review();
			} else {
				DialogHelper.showDialogHelp(getActivity(), getString(R.string.shopping_help_message),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startShoppingActivity();
							}
						});
			}
			break;

		case Payment:
			// must have Fidelity Card before starting the payment
			if (MSSApplication.getPreferences().getAppId() == null) {
				// Payment has the same app id check, but it shows the help dialog before every
				// payment rather than checking for an open basket.
				DialogHelper.showDialog(getActivity(), getString(R.string.error_fidelity_card_not_registered), null);
			} else {
				// show dialog help before every payment
				DialogHelper.showDialogHelp(getActivity(), getString(R.string.payment_help_message),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startPaymentActivity();
							}
						});
			}
			break;

		case Home:
			// Home is shown at level 0; the other menu destinations use level 1.
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.HouseFragment, null), 0);
			break;

		case Settings:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.SettingsFragment, null), 1);
			break;

		case Promotions:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.PromoCategoryFragment, null), 1);
			break;

		case Initiative:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.InitiativeFragment, null), 1);
			break;

		case Advices:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.TipsFragment, null), 1);
			break;

		case Shops:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.ShopsFragment, null), 1);
			break;

		case Flyers:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.FlyerList, null), 1);
			break;

		case WhoWeAre:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WhoWeAre, null), 1);
			break;

		case Vision:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.Vision, null), 1);
			break;

		case Contacts:
			// The Contacts fragment receives its URL through the bundle under the "ExtraUrlString"
			// key.
			Bundle bundleContacts = new Bundle();
			bundleContacts.putString("ExtraUrlString",
					getString(R.string.url_for_contacts));

			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.Contacts,
					bundleContacts), 1);
			break;

		case Login:
			switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.UpdateFidelityFragment, null), 1);
			break;
		case Logout:
			// Logout asks for confirmation first, and only the positive button runs
			// completeLogout.
			DialogHelper.showDialog(getActivity(), getString(R.string.logout_message), getString(R.string.ok),
					getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								completeLogout();
							}
						}
					});

			break;

		}

	}

	/**
	 * Clears the session, the app id, the smartlist id and the other preferences, then the local
	 * wishlist data. After that it rebuilds the menu and returns to home.
	 */
	private void completeLogout() {
		
		MSSApplication.logout();
		MSSApplication.getPreferences().setAppId(null);
		MSSApplication.getPreferences().setSmartlistId(null); // delete smartlist id
		MSSApplication.getPreferences().reset();
		wishlistService.clearDatabase();
		// The wishlist is marked as not synced, and its listeners are told it changed so open
		// views refresh their now-empty data.
		wishlistService.setSync(false);
		wishlistService.notifyEditWishlistListeners();

		// reset promo filters
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			// Promo filters are reset only when hosted in HomeSlidingMenuActivity.
			promoService.resetFilters();
		}
		// Rebuilt after the app id is cleared, so the Logout row becomes Login.
		fillMenuAdapter();

		switchFragment(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.HouseFragment, null), 0);
	}

	/**
	 * Reconnects to the open shopping session on a background thread. On success it plays a sound
	 * and opens the ShoppingContainer activity; on error it offers retry or a new session.
	 */
	private void review() {

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			@Override
			public void onSuccess(DataLogicCall call) {
				// Listener callbacks are posted to the UI thread before touching the dialog or
				// starting activities.
				ViewHelper.runOnUiThread(MenuListFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playSuccessSound(getActivity());
						startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(
								ActivityFactory.ActivityType.ShoppingContainer)));
					}
				});
			}

			@Override
			public void onError(String errorMessage) {
				ViewHelper.runOnUiThread(MenuListFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(getActivity());
						showRetryOrNewShoppingDialog();
					}
				});
			}

			// Both remaining callbacks are left empty, so these outcomes do nothing and leave the
			// progress dialog showing.
			@Override
			public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
			}

			@Override
			public void onFreezeError(DataLogicCall call) {
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				shoppingService.connectAndReview(listener);
			}
		}).start();

	}

	/**
	 * The positive button calls review() again, so repeated failures keep offering this dialog.
	 * The other button resets the session before starting a fresh shopping activity.
	 */
	private void showRetryOrNewShoppingDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// retry
				if (which == DialogInterface.BUTTON_POSITIVE) {
					review();
				} else { // new shopping
					shoppingService.resetSession();
					startShoppingActivity();
				}
			}
		};

		DialogHelper.showDialog(getActivity(), getString(R.string.retry_or_new_shopping), getString(R.string.retry),
				getString(R.string.new_shopping), listener);
	}

	private void startShoppingActivity() {

		// The camera orientation preference chooses between the landscape and portrait scanner
		// activity; startPaymentActivity makes the same choice.
		if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
			getActivity().startActivity(
					new Intent(getActivity(), Manager.getActivityFactory().getClassFor(
							ActivityFactory.ActivityType.OpenShoppingLandscape)));
		} else {
			getActivity().startActivity(
					new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.OpenShopping)));
		}
	}

	private void startPaymentActivity() {
		if (MSSApplication.getPreferences().isCameraHorizontalScan()) {
			getActivity().startActivity(
					new Intent(getActivity(), Manager.getActivityFactory().getClassFor(
							ActivityFactory.ActivityType.PaymentStartScannerLandscape)));
		} else {
			getActivity().startActivity(
					new Intent(getActivity(), Manager.getActivityFactory()
							.getClassFor(ActivityFactory.ActivityType.PaymentStartScanner)));
		}
	}
}
