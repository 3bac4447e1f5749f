/*
 * Shows the current shopping basket. On each resume it asks the shopping service to review the
 * session on a background thread, then rebuilds the item list, the last added or removed item
 * panel, the gross and discount totals, and the footer count and net price from the session. The
 * add and remove buttons open the scanner activity in landscape or portrait according to a
 * preference; the remove button also sets an extra. Once editing is set up, a row's delete button
 * asks for confirmation, removes the item through the service, then updates the list, footer and
 * stored image.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvefen.smartbip.android.ConnectionParameters;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ShoppedItemDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ImageStorageHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.Footer;
import com.jalvefen.smartbip.android.ui.widgets.InfoBoxFooter;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.helpers.ResourcesHelper;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.util.List;

public class BasketFragment extends BaseFragment {

	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	
	/**
	 * Built in onActivityCreated, which runs before onResume, so the action-bar setup and basket
	 * refresh triggered on resume can use it.
	 */
	protected SimpleDtoAdapter<ShoppedItem, ShoppedItemDto> adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.basket_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new SimpleDtoAdapter<ShoppedItem, ShoppedItemDto>(getActivity());
		
		ConnectionParameters conn = MSSApplication.getPrimaryNetworkClient().getConnectionParameters();
        ViewHelper.setText(getActivity(), R.id.basket_shopname_textview, conn.getStoreName());
		
		ListView listView = (ListView)getView().findViewById(R.id.basket_listview);
		listView.setAdapter(adapter);
		// Always-scroll transcript mode keeps the list at its last row when rows are added; the
		// transparent selector hides the row highlight.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setSelector(android.R.color.transparent);
		
		setupList();
	}

    /**
     * Overridable hook whose default wires the add and remove scan buttons.
     */
    protected void setupList() {
        setupUiForMultiScan();
    }

	@Override
	public void onPause() {
		onPauseFooter();
		
		super.onPause();
	}

	protected void onPauseFooter() {
		// The footer is looked up in the activity and may be absent, so it is paused only when
		// found.
		InfoBoxFooter footer = (InfoBoxFooter)ViewHelper.find(getActivity(), R.id.basket_footer);
		if (footer != null) {
			footer.onPause();
		}
	}
	
	@Override
	public void onResume() {
		// BaseFragment.onResume sets up the action bar or notifies the container before the basket
		// review starts.
		super.onResume();
        reviewCurrentBasket();
	}
	
	@Override
	public void setupActionBar() {
		// Leaves edit mode whenever the action bar is rebuilt, including after the last item is
		// removed.
		adapter.setEditMode(false);

		ActionBar actionBar = (ActionBar)getActivity().findViewById(R.id.actionbar);
		actionBar.removeLeftButton();
		actionBar.createLeftButton(R.drawable.ic_close, new View.OnClickListener() {
			
			// Assumes the host is a ShoppingContainerActivity, which handles the request to cancel
			// the shopping.
			public void onClick(View v) {
				((ShoppingContainerActivity)getActivity()).askForCancelCurrentShopping();
			}
		});
		
		actionBar.removeRightButton();
		actionBar.createRightButton(R.drawable.ic_information, new View.OnClickListener() {
			
			public void onClick(View v) {
				// apri la pagina info
				String helpText = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
				// The help dialog opens only if the raw help text could be read.
				if (helpText != null) {
					DialogHelper.showHTMLDialog(getActivity(), getString(R.string.help), 
							helpText, 
							getActivity().getString(R.string.close),
							null, null, null);
				}
			}
		});
	}
	
	@Override
	public void setupOnSelectedFragment() {
	}
	
	private void reviewCurrentBasket() {
		
		// Shows a progress dialog and runs the review on a new thread. On success the basket is
		// rebuilt on the UI thread; on error the service's message is shown in a dialog.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
				
		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			
			public void onSuccess(DataLogicCall dataLogicCall) {
				ViewHelper.runOnUiThread(BasketFragment.this, new Runnable() {
					
					public void run() {
						dialog.dismiss();
						
						updateCurrentBasket();
					}
				});
			}
			
			public void onFreezeError(DataLogicCall dataLogicCall) {
				
			}
			
			public void onError(final String message) {
				ViewHelper.runOnUiThread(BasketFragment.this, new Runnable() {
					
					public void run() {
						dialog.dismiss();
						
						DialogHelper.showDialog(getActivity(), message, null);
					}
				});
			}

			@Override
			public void onAlreadyShoppedWeightingBag(
					DataLogicCall dataLogicCall) {
				
			}
		};
		
		new Thread(new Runnable() {
			
			public void run() {
				shoppingService.review(listener);
			}

		}).start();
	}


	/**
	 * Totals come from the session basket and rows from the service's read-only list. The list and
	 * empty layouts are toggled so exactly one is visible, and the remove button is enabled only
	 * when the basket has items.
	 */
	protected void updateCurrentBasket() {
		
		Basket basket = this.shoppingService.getSession().getBasket();
		
		reloadAdapterFromServerSession();

		ViewHelper.setVisible(getActivity(), R.id.basket_listview_layout, !adapter.isEmpty());
		ViewHelper.setVisible(getActivity(), R.id.basket_empty_layout, adapter.isEmpty());
		
		refreshLastShoppedItem();
		
		ViewHelper.setEnabled(getActivity(), R.id.basket_remove_item_button, !adapter.isEmpty());
		// The gross price and discount lines are each a localized label followed by the formatted
		// amount.
		ViewHelper.setText(getActivity(), R.id.basket_discount_layout_price_textview, getString(R.string.total_gross_price) + " " + FormatterHelper.formatPrice(getActivity(), basket.getGrossPrice()));
		ViewHelper.setText(getActivity(), R.id.basket_discount_layout_discount_textview, getString(R.string.total_discount) + " " + FormatterHelper.formatPrice(getActivity(), basket.getBasketActualDiscount()));

		// Calcola subito l'amount e il prezzo totali presenti nelle informazioni del carrello 
		setupFooter();
	}
	
	
    /**
     * The footer shows the basket's shopped-item count and net price, read fresh from the session
     * each call, so removeItem can refresh it on its own.
     */
    protected void setupFooter() {

    	Basket basket = this.shoppingService.getSession().getBasket();
    	
    	ViewHelper.setText(getActivity(), R.id.footer_amount_textview, FormatterHelper.formatAmount(getActivity(), basket.getShoppedItemsNumber()));
		ViewHelper.setText(getActivity(), R.id.footer_price_textview, FormatterHelper.formatPrice(getActivity(), basket.getNetPrice()));
	}


	protected void refreshLastShoppedItem() {
        String lastShopCommand = this.shoppingService.getSession().getLastShopCommand();

		ShoppedItem shoppedItem = shoppingService.getSession().getLastShoppedItem();
		
		// The panel is shown only when both the last command and the last item exist. Otherwise
		// only the panel is hidden and the basket title is left untouched.
		if(lastShopCommand != null && shoppedItem != null ) {
			
			ViewHelper.setVisible(getActivity(), R.id.basket_last_item_layout, true);
			ViewHelper.setVisible(getActivity(), R.id.basket_title_textview, false);
			
			// "store" means the item was added. Any other non-null command is shown as a removal,
			// with its own title and background colour.
			if("store".equals(lastShopCommand)) {
                ViewHelper.setText(getActivity(), R.id.basket_last_item_title, getString(R.string.last_item_added_to_basket));
                ViewHelper.find(getActivity(), R.id.basket_last_item_title).setBackgroundColor(getResources().getColor(R.color.last_item_title_add_background_color));
			} else {
                ViewHelper.setText(getActivity(), R.id.basket_last_item_title, getString(R.string.last_item_removed_from_basket));
                ViewHelper.find(getActivity(), R.id.basket_last_item_title).setBackgroundColor(getResources().getColor(R.color.last_item_title_del_background_color));
			}
			
			ViewHelper.setText(getActivity(), R.id.basket_last_item_description, shoppedItem.getDescription());
			ViewHelper.setText(getActivity(), R.id.basket_last_item_price, FormatterHelper.formatPrice(getActivity(), shoppedItem.getItemGrossPrice()));
			
			String promoText = shoppedItem.getMessage_PromoDiscount();
			// The promo line is visible only for a non-empty message; null or empty hides it.
			if(promoText != null && promoText.length() > 0) {
				ViewHelper.setVisible(getActivity(), R.id.basket_last_item_promo, true);
				ViewHelper.setText(getActivity(), R.id.basket_last_item_promo, promoText);
			} else {
				ViewHelper.setVisible(getActivity(), R.id.basket_last_item_promo, false);
			}
		
		} else {
			ViewHelper.setVisible(getActivity(), R.id.basket_last_item_layout, false);
		} 
		
	}

    /**
     * Clears and refills the adapter with one ShoppedItemDto per item, in the order the service
     * returns them.
     */
    protected void reloadAdapterFromServerSession() {
        adapter.clear();

        List<ShoppedItem> list = shoppingService.getShoppedItemReadonlyList();
        for (ShoppedItem shoppedItem : list) {
            adapter.add(new ShoppedItemDto(shoppedItem));
        }

        adapter.notifyDataSetChanged();
    }
    

    protected void setupUiForMultiScan() {
    	
    	// add
    	
		View.OnClickListener addListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // The scanner activity is chosen by the horizontal-scan preference at click time,
                // so a changed setting applies on the next tap.
                if(MSSApplication.getPreferences().isCameraHorizontalScan()) {
                    getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScannerLandscape)));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScanner)));
                }
			}
		};

        ViewHelper.setOnClick(getActivity(), R.id.basket_add_item_button, addListener);

        // remove

        View.OnClickListener removeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(MSSApplication.getPreferences().isCameraHorizontalScan()) {
                    Intent intent = new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScannerLandscape));
                    // Same orientation choice as the add button, plus an Extra_RemoveProduct flag
                    // set to true for the scanner to read.
                    intent.putExtra("Extra_RemoveProduct", true);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScanner));
                    intent.putExtra("Extra_RemoveProduct", true);
                    getActivity().startActivity(intent);
                }
            }
        };

        ViewHelper.setOnClick(getActivity(), R.id.basket_remove_item_button, removeListener);
	}

    /**
     * Assumes basket_footer is a Footer; its scanner button opens the same orientation-chosen
     * scanner as the add button.
     */
    public void setupUiFooterButton() {

        Footer footer = (Footer)ViewHelper.find(getActivity(), R.id.basket_footer);
        footer.showScannerButton(true, new View.OnClickListener() {

            public void onClick(View v) {

                if(MSSApplication.getPreferences().isCameraHorizontalScan()) {
                    getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScannerLandscape)));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingScanner)));
                }
            }
        });
    }
	
	public void setupSubHeader() {
		
	}
	
	/**
	 * There are two handlers. The adapter's listener reacts only to the delete button inside a
	 * row, while a tap elsewhere on the row opens the item detail activity with the ShoppedItem as
	 * an extra.
	 */
	public void setupListViewForEditing() {
		this.adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
			
			@Override
			public void onClick(AbstractDto<?> dto, SimpleDtoAdapter<?, ?> adapter, View clickedView) {
				
				// Se è stato premuto il pulsante di eliminazione 
				if (clickedView.getId() == R.id.basket_item_delete_button) {
					showRemoveDialog((ShoppedItemDto)dto);
				}
			}
		});
		
		ListView listView = ((ListView)getActivity().findViewById(R.id.basket_listview));
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ShoppedItemDto dto = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityType.ShoppingItemDetail));
				intent.putExtra("EXTRA_ShoppedItem", dto.getItem());
				getActivity().startActivity(intent);
			}
		});
	}
	
	protected void showRemoveDialog(final ShoppedItemDto itemDto) {
		DialogHelper.showDialog(
				getActivity(), 
				getString(R.string.confirm_delete_items), 
				getString(R.string.yes_delete), 
				getString(R.string.no_keep), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button removes the item; any other button does nothing
						// here.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							removeItem(itemDto);
						}
					}
				});
	}
	
	/**
	 * Deletes on a background thread, passing the item's scan code and element count to the
	 * service. On success, on the UI thread, it drops the row, rebuilds the action bar if the
	 * basket became empty, refreshes the footer totals and deletes the image stored under that
	 * scan code.
	 */
	protected void removeItem(final ShoppedItemDto item) {

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			
			public void onSuccess(DataLogicCall dataLogicCall) {
				ViewHelper.runOnUiThread(BasketFragment.this, new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();

						adapter.remove(item);
						adapter.notifyDataSetChanged();
						if (adapter.isEmpty()) {
							setupActionBar();	// Reimposta l'action bar
						}
						
						setupFooter();
						
						ImageStorageHelper.deleteBitmap(getActivity().getApplicationContext(), item.getItem().getScanCode());
					}
				});
			}
			
			public void onFreezeError(DataLogicCall dataLogicCall) {
				
			}
			
			public void onError(final String message) {
				ViewHelper.runOnUiThread(BasketFragment.this, new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						
						DialogHelper.showDialog(getActivity(), message, null);
					}
				});
			}

			@Override
			public void onAlreadyShoppedWeightingBag(
					DataLogicCall dataLogicCall) {
				
			}
		};
		
		new Thread(new Runnable() {
			
			public void run() {
				shoppingService.delete(item.getItem().getScanCode(), null, item.getItem().getElementsNumber(), listener);
			}

		}).start();
	}

}
