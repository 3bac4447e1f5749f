/*
 * Manages the user's wishlists for the stored favourite shop. The header shows the favourite shop,
 * a greeting and a summary of the current list, the rows list every other wishlist, and the footer
 * button opens a create dialog. requestWishlist syncs with the wishlist service on a background
 * thread, and its listener calls fillAdapter on the UI thread. An unauthorized response schedules
 * login, which on success requests the lists again and refreshes the header. The editMode flag is
 * read by each WishlistDto row through isEditMode, and toggling or resuming redraws the rows.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.WishlistDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class WishSettingsFragment extends Fragment implements WishlistDto.WishlistEditListener {
	private static final String TAG = WishSettingsFragment.class.getSimpleName();
	/**
	 * Read by the rows through isEditMode; onResume resets it to false.
	 */
	private boolean editMode;
	private SimpleDtoAdapter<Wishlist, WishlistDto> adapter;
	protected final WishlistService wishlistService = Manager.getServiceFactory().getWishlistService();
	protected final ProfileService profileService = Manager.getServiceFactory().getProfileService();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.wishsettings_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new SimpleDtoAdapter<Wishlist, WishlistDto>(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.wish_settings_listview);
		final View header = LayoutInflater.from(getActivity()).inflate(R.layout.wishsettings_header, null);
		// The header row is not selectable, so only the buttons inside it react to taps.
		listView.addHeaderView(header, null, false);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.wishsettings_footer, null);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		ViewHelper.setOnClick(footer, R.id.wishsettings_new_list_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogCreateWishlist();
			}
		});

		// The cast requires the host activity to be a HomeSlidingMenuActivity.
		ViewHelper.setOnClick(header, R.id.wishsettings_header_shop_favorite_change_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(
						ActivityFactory.ActivityType.ShopsFragment, null), 2);
			}

		});
		adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
			@Override
			public void onClick(AbstractDto<?> item, SimpleDtoAdapter<?, ?> adapter, View clickedView) {
				// The tapped list becomes the service's current wishlist before the switch to the
				// wishlist fragment.
				wishlistService.setCurrentWishlist(((WishlistDto) item).getItem());
				((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WishlistFragment,
						null), 2);
			}
		});

		header.findViewById(R.id.wishsettings_on_edit_toogle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});

		ViewHelper.setOnClick(header, R.id.wishsettings_header_view_selected_list_layout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WishlistFragment,
						null), 2);
			}
		});

		// The header is filled from the stored favourite shop first; with no favourite shop
		// requestWishlist does nothing and the rows stay empty.
		setFavoriteShop(header);
		setUserLogged(header);
		requestWishlist();
	}

	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
		// Every resume leaves edit mode, and notifying the adapter redraws the rows without their
		// edit controls.
		editMode = false;
		adapter.notifyDataSetChanged();
	}

	private void setUserLogged(View header) {
		MSSApplication.getPreferences().getAppId();

		// Both branches below depend on whether a favourite shop is stored, not on any
		// credentials.
		header.findViewById(R.id.wishsettings_login_layout).setVisibility(View.GONE);

		if (MSSApplication.retrieveFavoriteShop() != null) {
			header.findViewById(R.id.wishsettings_hello_user_layout).setVisibility(View.VISIBLE);
			((TextView) header.findViewById(R.id.wishsettings_hello_user_textview)).setText(String.format(
					getString(R.string.wishlist_hello_user), "Utente"));
			header.findViewById(R.id.wishsettings_info_imageview).setVisibility(View.GONE);
		} else {
			header.findViewById(R.id.wishsettings_info_imageview).setVisibility(View.VISIBLE);
		}
		// With a favourite shop this block runs after the one above and hides the greeting text
		// that block just set, leaving the sub-greeting and the button visible.
		if (MSSApplication.retrieveFavoriteShop() != null) {
			header.findViewById(R.id.wishsettings_hello_user_layout).setVisibility(View.VISIBLE);
			header.findViewById(R.id.wishsettings_hello_user_textview).setVisibility(View.GONE);
			((TextView) header.findViewById(R.id.wishsettings_sub_hello_user_textview)).setText(getString(R.string.wishlist_welcome_no_login));
			((Button) header.findViewById(R.id.wishettings_test_soon_button)).setVisibility(View.VISIBLE);
			((Button) header.findViewById(R.id.wishettings_test_soon_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.WishlistFragment,
							null), 2);
					
				}
			});
		}else{
			header.findViewById(R.id.wishsettings_info_imageview).setVisibility(View.VISIBLE);
		}
	}

	private void setFavoriteShop(View header) {
		Shop preferredShop = MSSApplication.retrieveFavoriteShop();
		// Without a favourite shop the layout's default texts stay.
		if (preferredShop != null) {
			((TextView) header.findViewById(R.id.wishsettings_header_shop_favorite_textview)).setText(preferredShop.getName());
			((TextView) header.findViewById(R.id.wishsettings_header_shop_favorite_subtext_textview))
					.setText(getString(R.string.shop_is_your_favorite_shop));
			((Button) header.findViewById(R.id.wishsettings_header_shop_favorite_change_button)).setText(getString(R.string.shop_change_shop));
		}

	}

	private void requestWishlist() {
		// Captured as final so the background thread uses the same shop that passed the null
		// check.
		final Shop preferredShop = MSSApplication.retrieveFavoriteShop();
		if ( preferredShop != null) {
			// Dismissed only in onFinish; the unauthorized path leaves it to that callback.
			final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
			ProfileQueueListener wishlistListener = new ProfileQueueListener() {
				@Override
				public void onUnauthorized(final CallQueue queue) {
					super.onUnauthorized(queue);
					// Posting on the fragment's view runs login() on the UI thread 500 ms later.
					// Once the view is gone nothing is posted.
					View view = getView();
					if (view != null) {
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								login();
							}
						}, 500);
					}
				}

				@Override
				public void onFinish(CallQueue queue) {
					super.onFinish(queue);
					ViewHelper.runOnUiThread(WishSettingsFragment.this, new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The favourite shop is checked again because it may have been cleared
							// while the sync ran.
							if ( MSSApplication.retrieveFavoriteShop() != null) {
								fillAdapter();
							}
						}
					});
					// Detaches the listener, so later events on the queue no longer reach this
					// fragment.
					queue.setListener(null);
				}
			};

			// The sync runs off the UI thread; only the listener callbacks touch the views.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					wishlistService.syncAndExecute(preferredShop.getId(), null, wishlistListener);

				}
			});
			t.start();
		}
	}

	private void fillAdapter() {
		// Rebuilds the rows from every list except the current one, which appears in the header
		// instead; this requires the fragment to be attached, since it looks views up through
		// getActivity().
		List<Wishlist> lists = wishlistService.getAllLists();
		adapter.clear();
		for (Wishlist list : lists) {
			
			if (! list.isCurrent()) { // all lists except current
				adapter.add(new WishlistDto(list, this));
			}
		}
		adapter.notifyDataSetChanged();

		
		
		// The header views are looked up through the activity rather than the local header
		// reference.
		View header = getActivity().findViewById(R.id.wishsettings_header_view_selected_list_layout) ;
		// current list
		header.setVisibility(View.VISIBLE);
		// With no current wishlist the header shows "no selected" and a product count of 0.
		ViewHelper.setText(getActivity(), R.id.wishsettings_header_selected_name_textview, wishlistService.getCurrentWishlist() != null?wishlistService.getCurrentWishlist().getTitle():"no selected");
		ViewHelper.setText(getActivity(), R.id.wishsettings_header_selected_products_textview, String.format(getString(R.string.wishlist_product_number), wishlistService.getCurrentWishlist() != null ? wishlistService.getCurrentWishlist().getItems().size() : 0));

		// other lists
		header = getActivity().findViewById(R.id.wishsettings_header_mylist_layout);
		// The other-lists header hides when there is at most one list; for example, 3 lists with
		// one current give 2 rows and a visible header.
		header.setVisibility(lists.size() <= 1 ? View.GONE : View.VISIBLE);

		// Lets listeners registered with the service react to the rebuilt lists.
		wishlistService.notifyEditWishlistListeners();

	}

	private void showDialogUseList(final Wishlist list) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_use_wishlist, null);
		dialogBuilder.setView(layout);
		final Dialog dialog = dialogBuilder.create();
		((TextView) layout.findViewById(R.id.dialog_use_wishlist_title_textview)).setText(getString(R.string.wishlist_use) + " " + list.getTitle());
		layout.findViewById(R.id.dialog_use_wishlist_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		layout.findViewById(R.id.dialog_use_wishlist_ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming makes this list current and rebuilds the rows, so it moves from the
				// rows to the header.
				wishlistService.setCurrentWishlist(list);
				dialog.dismiss();
				fillAdapter();
			}
		});

		// Must be called before show(), because window features cannot be requested once the
		// dialog's content is installed.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}
	

	private void toggleEditMode() {
		setEditMode(!editMode);
	}

	private void setEditMode(boolean newMode) {
		editMode = newMode;
		// Only a redraw is needed, because the rows read the flag through isEditMode.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteClick(final Wishlist list) {
		DialogHelper.showDialog(getActivity(), String.format(getString(R.string.wishlist_confirm_delete_list), list.getTitle()), getString(R.string.delete), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button deletes; cancelling leaves the list and the
						// rows as they were.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							wishlistService.removeWishlist(list);
							fillAdapter();
						}
					}
				});

	}

	/**
	 * Logs in on a background thread and only when credentials are stored; otherwise it returns
	 * without doing anything.
	 */
	private void login() {
		CallListener loginListener = new CallListener() {
			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				ViewHelper.runOnUiThread(WishSettingsFragment.this, new Runnable() {
					@Override
					public void run() {
						// After a successful login the lists are requested again and the header is
						// refreshed.
						requestWishlist();
						setUserLogged(getView());
						setFavoriteShop(getView());
					}
				});
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				ViewHelper.runOnUiThread(WishSettingsFragment.this, new Runnable() {
					@Override
					public void run() {
						// A failed login shows a sync error toast and leaves the current rows in
						// place.
						Toast.makeText(getActivity(), getString(R.string.smartlist_error_network_synchronize), Toast.LENGTH_SHORT).show();
					}
				});
			}
		};

		if (MSSApplication.retrieveCredentials() != null) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					profileService.login(getActivity(), loginListener);
				}
			});
			t.start();
		}
	}

	private void showDialogCreateWishlist() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_wishlist, null);
		dialogBuilder.setView(layout);
		final Dialog dialog = dialogBuilder.create();
		// Cancelling also dismisses, so the dismiss listener rebuilds the rows on cancel as well
		// as on save.
		layout.findViewById(R.id.dialog_save_wishlist_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		layout.findViewById(R.id.dialog_save_wishlist_save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// createList reads the text field before dismissal, because dismissing triggers
				// fillAdapter through the dismiss listener. An empty title keeps the dialog and its
				// error text up.
				if (createList(layout)) {
					dialog.dismiss();
				}
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fillAdapter();
			}
		});
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the input method to show the keyboard for the title field without forcing it.
		imm.showSoftInput((EditText) layout.findViewById(R.id.dialog_save_wishlist_edittext), InputMethodManager.SHOW_IMPLICIT); 

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
	/**
	 * Returns true only for a non-empty title. A title of a single space counts as non-empty and
	 * is saved. A new list gets a random UUID as its internal id, the current date and an empty
	 * item list.
	 */
	private boolean createList(View view) {
		String title = ((EditText) view.findViewById(R.id.dialog_save_wishlist_edittext)).getText().toString();
		if (title != null) {
			TextView errorTexview = (TextView) view.findViewById(R.id.dialog_save_wishlist_error_textview);
			// An empty title shows the error text and adds nothing.
			if (title.equals("")) {
				errorTexview.setVisibility(View.VISIBLE);
				errorTexview.setText(getString(R.string.wishlist_error_empty_name));

			} else {
				Wishlist newWishlist = new Wishlist();
				UUID internalId = UUID.randomUUID();
				newWishlist.setInternalId(internalId.toString());
				newWishlist.setTitle(title);
				newWishlist.setCreationDate(new Date());
				newWishlist.setItems(new ArrayList<>());
				wishlistService.addWishlist(newWishlist);

			}
		}
		// The keyboard is hidden whether or not a list was saved.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((EditText) view.findViewById(R.id.dialog_save_wishlist_edittext)).getWindowToken(), 0);
		return !title.equals("");
	}
}
