/*
 * Shows the detail page of one shop, with its name, position, address, opening hours,
 * appointments, news, principal, flyers and services, and buttons to set it as favourite, open a
 * map or dial its number. The shop comes from the fragment arguments, either as a serialized Shop
 * or as an id only. onCreateView reads those arguments. onViewCreated then either fills the views
 * at once or first downloads the shop on a worker thread. Downloading and filling share the shop
 * and idShop fields, and fillShop needs both the inflated view and a non-null shop, so it runs
 * only once the view exists and the shop is known.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Opening;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.api.ShopDetailCall;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailFragment extends Fragment {

	/**
	 * Argument key for a serialized Shop; when present it takes precedence over
	 * EXTRA_ID_SHOP_STRING, and the id is read from the shop itself.
	 */
	public static final String EXTRA_SHOP = "ExtraShop";
	/**
	 * Argument key for the shop id alone, read only when EXTRA_SHOP is absent; the shop is then
	 * fetched from the server.
	 */
	public static final String EXTRA_ID_SHOP_STRING = "ExtraIdShopString";

	protected final static String TAG = ShopDetailFragment.class.getSimpleName();

	protected final ShopService shopService = Manager.getServiceFactory().getShopService();

	/**
	 * Shop being displayed; null until it arrives from the arguments or from the network call.
	 */
	protected Shop shop;
	/**
	 * Id of the shop to show; if it stays null, because no arguments or a null serialized shop
	 * were given, the fragment shows the bare layout and loads nothing.
	 */
	protected String idShop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		// Arguments are read only here, so shop and idShop are already set when onViewCreated
		// decides whether to fetch.
		if (getArguments() != null) {
			if (getArguments().containsKey(EXTRA_SHOP)) {
				this.shop = (Shop) getArguments().getSerializable(EXTRA_SHOP);
				if (shop != null) {
					this.idShop = shop.getId();
				}
			} else {
				this.idShop = getArguments().getString(EXTRA_ID_SHOP_STRING);
			}
		}
		return inflater.inflate(R.layout.shop_detail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (idShop != null) {
			// Controllo se ho l'oggetto shop, altrimenti lo scarico dal
			// server
			if (shop == null) {
				fetchShop();
			} else {
				// Popolo l'activity coi dati
				fillShop();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Track the screen on create
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_shop_detail));
	}

	/**
	 * Blocks the screen with a progress dialog, then asks the shop service for idShop on a new
	 * thread. Both listener outcomes dismiss the dialog on the UI thread: success stores the
	 * result in shop and fills the views, failure shows a network error dialog.
	 */
	private void fetchShop() {
		// Setup del progress dialog
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
				getActivity().getString(R.string.please_wait));
		CallListener shopListener = new CallListener() {
			@Override
			public void onFinish(final AbstractCall aCall) {
				super.onFinish(aCall);
				// Siamo in un thread diverso da quello che gestisce il layout
				// dell'activity, quindi aggiorno l'interfaccia sul thread UI
				ViewHelper.runOnUiThread(ShopDetailFragment.this, new Runnable() {
					@Override
					public void run() {
						// Termino l'attesa
						dialog.dismiss();
						// Estraggo il negozio dal risultato della chiamata
						ShopDetailFragment.this.shop = ((ShopDetailCall) aCall)
								.getShop();
						// Popolo l'activity coi dati
						fillShop();
					}
				});
			}

			@Override
			public void onError(final AbstractCall aCall) {
				super.onError(aCall);
				// Siamo in un thread diverso da quello che gestisce il layout
				// dell'activity, quindi aggiorno l'interfaccia sul thread UI
				ViewHelper.runOnUiThread(ShopDetailFragment.this, new Runnable() {
					@Override
					public void run() {
						// Termino l'attesa
						dialog.dismiss();
						// Creo e mostro il dialog errore
						DialogHelper.showNetworkError(getActivity(), aCall);
					}
				});
			}
		};
		// La chiamata di rete viene eseguita fuori dal thread principale
		Thread fetchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the call handed back to the listener is the
				// ShopDetailCall that onFinish casts to read the shop.
				shopService.requestShopDetail(idShop, false, shopListener);
			}
		});
		fetchThread.start();
	}

	/**
	 * Writes every section of the shop into the current view; it reads shop and getView() without
	 * checks, so it must run after the view is created and with shop set.
	 */
	private void fillShop() {
		// Creo la classe di utility picasso, per il caricamento delle immagini
		final Picasso picasso = Picasso.with(getActivity());

		View view = getView();

		// Nome e sigla della provincia
		ViewHelper.setText(view, R.id.shop_detail_name_textview, shop.getName() + " (" + shop.getProvince() + ")");
		// Posizione
		ViewHelper.setText(view, R.id.shop_detail_position_textview, ShopHelper.getPosition(shop, getActivity()));
		// Indirizzo completo, ricavato dalla versione html
		ViewHelper.setText(view, R.id.shop_detail_address_textview,
				ShopHelper.getCompleteAddressHtml(shop, getActivity()).toString());
		// Apertura
		ViewHelper.setText(view, R.id.shop_detail_open_textview, shop.getOpeningMessage());

		// Favorite
		final TextView favoriteShopTextview = (TextView) view.findViewById(R.id.shop_detail_favorite_textview);
		// The favourite is a single shop kept by the application; equality with it decides whether
		// the button shows the favourite state with no click handler or becomes a button that sets
		// it.
		Shop favShop = MSSApplication.retrieveFavoriteShop();
		if (favShop != null && favShop.equals(shop)) {
			favoriteShopTextview.setText(R.string.shop_detail_favorite);
			favoriteShopTextview.setBackgroundResource(R.drawable.shop_detail_favorite);
		} else {
			// Definisco un listener sul tasto "imposta come preferito"
			favoriteShopTextview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogHelper.showDialog(getActivity(),
							getString(R.string.shop_detail_confirm_set_favorite),
							getString(R.string.ok),
							getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Aggiorno il tasto e rimuovo il listener
								favoriteShopTextview.setText(R.string.shop_detail_favorite);
								favoriteShopTextview.setBackgroundResource(R.drawable.shop_detail_favorite);
								// Clearing the listener stops a second tap from asking again once
								// this shop is the favourite.
								favoriteShopTextview.setOnClickListener(null);
								// Imposto il negozio come preferito
								MSSApplication.storeFavoriteShop(shop);
								
								// Se sono loggato, aggiungo il negozio ai preferiti
								if (MSSApplication.retrieveCredentials() != null) {
									// The favourite is always stored locally; setFavouriteShop is
									// called only when credentials are stored.
									setFavouriteShop(shop.getId());
								}
								
							}
						}
					});
				}
			});
		}

		// Definisco un listener sul tasto mappa
		view.findViewById(R.id.shop_detail_map_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.showDialog(getActivity(),
						getString(R.string.shop_detail_navigator_message),
						getString(R.string.confirm),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Builds a geo URI from the coordinates and the address as query; for
							// example, latitude 45.1 and longitude 9.2 give geo:45.1,9.2?q=
							// followed by the shop's address text.
							String uriPosition = "geo:" + shop.getLatitude() + "," + shop.getLongitude() + "?q=" + shop.getAddress();
							Uri uri = Uri.parse(uriPosition);
							showMap(uri);
						}
					}
				});
			}
		});

		// Definisco un listener sul tasto telefono
		view.findViewById(R.id.shop_detail_phone_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.showDialog(getActivity(),
						getString(R.string.shop_detail_telephone_message),
						getString(R.string.ok),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still has to place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + shop.getPhone()));
							startActivity(intent);
						}
					}
				});
			}
		});

		// Appuntamenti
		List<ShopAdvice> events = new ArrayList<ShopAdvice>();
		// Estraggo gli appuntamenti
		for (ShopAdvice advice : shop.getShopAdvices()) {
			// Appointments and news are split out of the same advice list; an advice of any other
			// type appears in neither section.
			if (advice.getType() == ShopAdvice.Type.APPOINTMENT) {
				events.add(advice);
			}
		}

		// News
		List<ShopAdvice> news = new ArrayList<ShopAdvice>();
		// Estraggo gli annunci
		for (ShopAdvice advice : shop.getShopAdvices()) {
			if (advice.getType() == ShopAdvice.Type.NEWS) {
				news.add(advice);
			}
		}

		// Popolo gli eventi in alto
		if (events.size() > 0) {
			// The top section gets the appointments with bounds 0 and 3, and the lower section
			// passes the same list with bounds 3 and 99, so the two sections share the cut at 3.
			LinearLayout newsLayout = (LinearLayout) view.findViewById(R.id.shop_detail_news_layout);
			ShopHelper.inflateAdvicesIntoLayout(events, newsLayout, getActivity(), picasso, 0, 3);
		} else {
			// Nascondo l'header e la scritta
			ViewHelper.setVisible(view, R.id.shop_detail_news_header, false);
			// Without appointments, the header, the list and the separator of the top section are
			// all hidden.
			ViewHelper.setVisible(view, R.id.shop_detail_news_layout, false);
			ViewHelper.setVisible(view, R.id.shop_detail_news_separator, false);
		}

		// Principal
		if (shop.getShopPrincipal() != null) {
			// Nome
			ViewHelper.setText(view, R.id.shop_principal_name, shop.getShopPrincipal().getName());
			// Image
			ImageView imageview = (ImageView) view.findViewById(R.id.shop_principal_image);
			// Picasso's load rejects an empty path, so the image is requested only when a URL is
			// present; otherwise the ImageView keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(shop.getShopPrincipal().getImageUrl())) {
				picasso.load(shop.getShopPrincipal().getImageUrl()).into(imageview);
			}
			// Il layout
			ViewHelper.setVisible(view, R.id.shop_principal_layout, true);

			// Messaggio
			if (!TextUtils.isEmpty(shop.getShopPrincipal().getMessage())) {
				// Messaggio
				ViewHelper.setText(view, R.id.shop_principal_message, shop.getShopPrincipal().getMessage());
				// Messaggio data
				ViewHelper.setText(view, R.id.shop_principal_message_date, shop.getShopPrincipal().getMessageDate());
				// Mostro il balloon
				ViewHelper.setVisible(view, R.id.shop_principal_balloon, true);
			}
		}

		// Volantini
		if (shop.getShopFlyers().size() > 0) {
			// Popolo i flyers
			LinearLayout leafletsLayout = (LinearLayout) view.findViewById(R.id.shop_detail_leaflets_layout);
			ShopHelper.inflateLeafletsIntoLayout(shop.getShopFlyers(), leafletsLayout, getActivity(), picasso);
		} else {
			// Nascondo l'header e la scritta
			ViewHelper.setVisible(view, R.id.shop_detail_leaflets_header, false);
			ViewHelper.setVisible(view, R.id.shop_detail_leaflets_layout, false);
			ViewHelper.setVisible(view, R.id.shop_detail_leaflets_separator, false);

		}

		// Popolo gli eventi in basso
		if (events.size() > 3 || news.size() > 0) {
			// The lower section appears when there are more than three appointments or any news: 5
			// appointments and no news show it, while 3 appointments and no news hide it together
			// with its separator.
			LinearLayout newsLayout = (LinearLayout) view.findViewById(R.id.shop_detail_news2_layout);
			// Se finiscono nella seconda parte
			ShopHelper.inflateAdvicesIntoLayout(events, newsLayout, getActivity(), picasso, 3, 99);
			// Aggiungo anche gli annunci
			ShopHelper.inflateAdvicesIntoLayout(news, newsLayout, getActivity(), picasso, 0, 99);
		} else {
			ViewHelper.setVisible(view, R.id.shop_detail_news2_layout, false);
			ViewHelper.setVisible(view, R.id.shop_detail_news2_separator, false);
		}

		// Apertura settimanale
		TextView openTextview = (TextView) view.findViewById(R.id.shop_detail_opening_week_textview);
		// Week and Sunday hours come from the same helper, chosen by Opening.Type, and are set as
		// the text of two separate views.
		openTextview.setText(ShopHelper.getOpeningHTML(shop, Opening.Type.WEEK));
		// Apertura domenicale
		openTextview = (TextView) view.findViewById(R.id.shop_detail_opening_sunday_textview);
		openTextview.setText(ShopHelper.getOpeningHTML(shop, Opening.Type.SUNDAY));

		// Popolo i servizi
		LinearLayout servicesLayout = (LinearLayout) view.findViewById(R.id.shop_detail_services_layout);
		ShopHelper.inflateServicesIntoLayout(shop.getShopFunctions(), servicesLayout, getActivity());
	}

	/**
	 * resolveActivity returns null when no installed app handles the URI; the check avoids the
	 * ActivityNotFoundException that startActivity would throw, and in that case the tap does
	 * nothing.
	 */
	public void showMap(Uri geoLocation) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(geoLocation);
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(intent);
		}
	}
	
	protected void setFavouriteShop(String idShop) {
		
	}
}
