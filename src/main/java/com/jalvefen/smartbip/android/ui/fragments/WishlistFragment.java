/*
 * Shows the current wishlist as a list, with a header for typing new generic items and a footer
 * for emptying the list or switching to another list. Rows are rebuilt from the wishlist service
 * by refreshWishlist: a section row, then the generic items, then the promo items. When a
 * favourite shop is set, syncWithSuggestions first runs a service sync on a background thread. Its
 * listener stores the synced generics with their suggestions and then refreshes the rows, so that
 * clicking a generic row can insert its suggestion rows right below it. An unauthorized sync leads
 * to a delayed login, which reruns the same sync, and an edit mode shared with every row DTO
 * collapses suggestions and disables the header and footer controls.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.WishlistBaseItemDto;
import com.jalvefen.smartbip.android.dto.WishlistDto;
import com.jalvefen.smartbip.android.dto.WishlistGenericItemDto;
import com.jalvefen.smartbip.android.dto.WishlistPromoItemDto;
import com.jalvefen.smartbip.android.dto.WishlistSectionItemDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.profile.ProfileService;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.DialogWishlistPromoItemDetail;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.log.Log;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Implements the edit-mode listener so that every row DTO, which is built with this fragment as
 * its listener, reads and toggles the one editMode flag held here.
 */
public class WishlistFragment extends BaseFragment
        implements WishlistBaseItemDto.onToggleEditModeListener {

    protected final static String TAG = WishlistFragment.class.getSimpleName();
    /**
     * The three services come from the Manager's service factory when the fragment object is
     * constructed, before any view exists.
     */
    protected final WishlistService wishlistService = Manager.getServiceFactory()
            .getWishlistService();
    protected final ProfileService profileService = Manager.getServiceFactory()
            .getProfileService();
    protected final PromoService promoService = Manager.getServiceFactory()
            .getPromoService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
        Log.d(TAG, "fragment created");
        // Inflating with a null parent means any layout params on the layout's root element are
        // not applied against the container.
        return inflater.inflate(R.layout.wishlist_fragment, null);
    }

    /**
     * Holds mixed row types whose order matters: section rows, generic rows, promo rows, and
     * suggestion rows inserted directly after the generic they belong to.
     */
    private SimpleDtoAdapter<WishlistBaseItem, WishlistBaseItemDto> adapter;
    /**
     * Backs the change-list dialog and is refilled each time that dialog opens, with every list
     * except the current one.
     */
    private SimpleDtoAdapter<Wishlist, WishlistDto> adapterWishlist;
    /**
     * Generics returned by the last sync, used to copy suggestions onto the current list's
     * generics by name; it stays null until a sync has delivered them.
     */
    private List<WishlistGenericItem> genericItems;

    /**
     * Read by the row DTOs through isEditMode; it is reset to false whenever the fragment is
     * selected.
     */
    private boolean editMode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters are created here, so methods that use them only work once the view has
        // been created.
        adapterWishlist = new SimpleDtoAdapter<>(getActivity());
        adapter = new SimpleDtoAdapter<>(getActivity());

        ListView listView = (ListView) view.findViewById(R.id.wishlist_listview);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.wishlist_header, null);
        // The header is added as not selectable, and ListView positions count it, so
        // setSelection(0) points at the header rather than the first adapter row.
        listView.addHeaderView(header, null, false);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.wishlist_footer, null);
        // Header and footer are added before setAdapter, which older platform versions require for
        // header and footer views.
        listView.addFooterView(footer);

        listView.setAdapter(adapter);

        final EditText wishEdittext = ((EditText) header.findViewById(R.id.wishlist_header_edittext));
        header.findViewById(R.id.wishlist_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before adding, so the refreshed list is not hidden behind
                // it.
                imm.hideSoftInputFromWindow(wishEdittext.getWindowToken(), 0);
                addGeneric();
            }
        });
        wishEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter adds an item, so one press adds once; returning true
                // consumes it, so no newline goes into the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    addGeneric();
                    return true;
                }
                return false;
            }
        });

        footer.findViewById(R.id.wishlist_emptylist_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied only when the positive button is pressed; cancel or dismiss
                // leave it unchanged.
                DialogHelper.showDialog(getActivity(),
                        getString(R.string.wishlist_empty_list_message),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    emptyCurrentList();
                                }
                            }
                        });
            }
        });
        footer.findViewById(R.id.wishlist_changelist_textview)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogChangelist();
                    }
                });
        // The change-list link is shown only when a user is stored.
        ViewHelper.setVisible(footer, R.id.wishlist_changelist_textview, MSSApplication.retrieveUser() != null);

        // A promo row of type PROMO opens its detail dialog, and a generic row toggles its
        // suggestion rows; other rows, such as section rows and suggestions still of type
        // SUGGESTION, do nothing on a row click.
        adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
            @Override
            public void onClick(AbstractDto<?> dto, SimpleDtoAdapter<?, ?> adapter, View clickedView) {
                WishlistBaseItemDto dtoItem = (WishlistBaseItemDto) dto;
                WishlistBaseItem item = dtoItem.getItem();
                if (item instanceof WishlistPromoItem
                        && ((WishlistPromoItem) item).getType() == WishlistPromoItem.Type.PROMO) {
                    onDetailDialog(item);
                } else if (item instanceof WishlistGenericItem) {
                    if (((WishlistGenericItemDto) dto).isSuggestionDisplayed()) {
                        hideSuggestions(dtoItem);
                    } else {
                        showSuggestions(dtoItem);
                    }
                }
            }
        });

        // Inside the shopping container, this part of the header is hidden.
        if (getActivity() instanceof ShoppingContainerActivity) {
            header.findViewById(R.id.wishlist_header_not_in_shopping_layout).setVisibility(View.GONE);
        }

        // Initial load; passing null means no generic is expanded, and the refresh scrolls to the
        // top.
        syncWithSuggestions(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the host has a sliding menu, it is closed so the list is visible on resume.
        showAboveView();
        AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_smartlist));
    }

    @Override
    public void setupActionBar() {
        if (getActivity() instanceof ShoppingContainerActivity) {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
            // Tapping the sub-header moves the shopping container to its page at index 1.
            actionBar.setSubHeader(null, R.drawable.shopping_header_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ShoppingContainerActivity) getActivity()).setCurrentPage(1);
                }
            });
        }
    }

    @Override
    public void setupOnSelectedFragment() {
        // Selecting the fragment leaves edit mode and re-enables the controls, but suggestion rows
        // that are already open stay open.
        editMode = false;
        adapter.notifyDataSetChanged();
        disabledButtonInEditMode();
    }

    private void showAboveView() {
        if (getActivity() instanceof HomeSlidingMenuActivity) {
            ((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
        }
    }

    /**
     * Reads the header text and returns on empty text; text made only of spaces is not rejected. A
     * name matching an existing generic ignoring case, for example "Milk" when "milk" is listed,
     * shows the already-inserted dialog instead. Promo items are not checked.
     */
    private void addGeneric() {
        String text = ViewHelper.<EditText>find(getView(), R.id.wishlist_header_edittext).getText()
                .toString();
        if (text == null || "".equals(text)) {
            return;
        }

        Wishlist wishlist = wishlistService.getCurrentWishlist();
        for (WishlistBaseItem item : wishlist.getItems()) {
            if (item instanceof WishlistGenericItem && text.equalsIgnoreCase((
                    (WishlistGenericItem) item).getName())) {
                DialogHelper.showDialog(getActivity(),
                        getString(R.string.wishlist_product_already_insert), null);
                return;
            }
        }
        // The new generic gets a random UUID as internal id and the current list's internal id, so
        // the service can place it in that list.
        WishlistGenericItem itemToAdd = new WishlistGenericItem();
        itemToAdd.setInternalId(UUID.randomUUID().toString());
        itemToAdd.setName(text);
        itemToAdd.setInternalListId(wishlist.getInternalId());

        wishlistService.addItemToCurrentList(itemToAdd);
        // This runs from click and key handlers on the UI thread, so runOnUiThread executes the
        // block at once, before the sync below starts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wishlistService.notifyEditWishlistListeners();
                ViewHelper.<EditText>find(getView(), R.id.wishlist_header_edittext).setText("");
            }
        });

        // Passing the typed text makes the refresh after the sync expand the new generic's
        // suggestions; without a favourite shop, the name is dropped and nothing is expanded.
        syncWithSuggestions(text);
    }

    /**
     * Promo items get a promo row DTO and every other item a generic row DTO. Both get this
     * fragment for edit mode, plus an edit listener whose add does nothing, whose remove asks for
     * confirmation and whose check is passed on to the service.
     */
    private WishlistBaseItemDto createDto(WishlistBaseItem itemToAdd) {
        final WishlistBaseItemDto dto;
        if (itemToAdd instanceof WishlistPromoItem) {
            dto = new WishlistPromoItemDto(itemToAdd, this);
        } else {
            dto = new WishlistGenericItemDto(itemToAdd, this);
        }

        dto.setEditWishListener(new WishlistBaseItemDto.OnEditWishListener() {
            @Override
            public void onAddListener(WishlistBaseItem item) {

            }

            @Override
            public void onRemoveListener(final WishlistBaseItem item) {
                DialogHelper.showDialog(getActivity(),
                        getString(R.string.wishlist_confirm_delete_product),
                        getString(R.string.delete),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The captured dto is the row built here, so the confirmed
                                    // delete removes exactly this row from the adapter.
                                    removeItem(dto, item);
                                }
                            }
                        });
            }

            @Override
            public void onCheckListener(WishlistBaseItem item, boolean isChecked) {
                wishlistService.checkItem(item);
            }
        });
        return dto;
	}

	/**
	 * Updates the service first and notifies its listeners. If the list is now empty, the row
	 * found by the section id is removed as well, so no header row stays above an empty list.
	 */
	private void removeItem(WishlistBaseItemDto dto, WishlistBaseItem item) {
		wishlistService.removeItemToCurrentList(item);
		wishlistService.notifyEditWishlistListeners();
		if (wishlistService.getCurrentWishlist().getItems().isEmpty()) {
			adapter.removeItemById(WishlistSectionItemDto.SECTION_TYPE_INT);
		}
		adapter.remove(dto);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds every row from the service's current list, so repeated calls never duplicate rows.
	 * An empty list produces no rows at all, not even the section row.
	 */
	private void refreshWishlist(final String lastGenericAdded) {
		Wishlist wishlist = wishlistService.getCurrentWishlist();
        adapter.clear();
		if(!wishlist.getItems().isEmpty()){
            adapter.add(new WishlistSectionItemDto(WishlistSectionItemDto.SECTION_TYPE_INT, null, this));
			if (!wishlist.getGenerics().isEmpty()) {
				for (WishlistGenericItem item : wishlist.getGenerics()) {
					if (genericItems != null) {
						for (WishlistGenericItem generic : genericItems) {
							// Suggestions are copied by exact, case-sensitive name: a current
							// generic "milk" takes the suggestions of a synced "milk" but not of a
							// synced "Milk".
							if (item.getName().equals(generic.getName())) {
								item.setSuggestions(generic.getSuggestions());
							}
						}
					}
					adapter.add(createDto(item));
				}
			}
			if (!wishlist.getPromos().isEmpty()) {
				for (WishlistPromoItem item : wishlist.getPromos()) {
					adapter.add(createDto(item));
				}
			}
		}
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a name, the first generic row with exactly that name is expanded, and
                // showSuggestions notifies the adapter. Without a name, the adapter is notified,
                // the list is scrolled to the top and the service listeners are told of the
                // change.
                if (lastGenericAdded != null) {
                    for (WishlistBaseItemDto dto : adapter.getItems()) {
                        if (dto instanceof WishlistGenericItemDto
                                && ((WishlistGenericItem) dto.getItem()).getName().equals(lastGenericAdded)) {
                            showSuggestions(dto);
                            break;
                        }
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    ListView listView = ViewHelper.<ListView>find(getActivity(), R.id.wishlist_listview);
                    listView.setSelection(0);
                    wishlistService.notifyEditWishlistListeners();
                }
            }
        });
    }

    /**
     * The item must be a promo item, because of the cast. Closing the dialog rebuilds the list
     * with nothing expanded, so changes made in the dialog are shown.
     */
    private void onDetailDialog(WishlistBaseItem item) {
        DialogWishlistPromoItemDetail dialog = new DialogWishlistPromoItemDetail(getActivity(), (WishlistPromoItem) item);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                refreshWishlist(null);
            }
        });
        dialog.show();
    }

    /**
     * Inserts one row per suggestion right after the generic's row, keeping the suggestions'
     * order. For example, with the generic at index 3 and two suggestions, the pre-increment puts
     * them at 4 and 5.
     */
    private void showSuggestions(final WishlistBaseItemDto dto) {
        int position = adapter.getPosition(dto);
        for (final WishlistPromoItem suggestion : ((WishlistGenericItem) dto.getItem()).getSuggestions()) {
            final WishlistBaseItemDto suggestionDto = new WishlistPromoItemDto(suggestion, this);
            // A suggestion row supports only add, which moves it into the list; remove and check
            // are ignored for these rows.
            suggestionDto.setEditWishListener(new WishlistBaseItemDto.OnEditWishListener() {
                @Override
                public void onAddListener(WishlistBaseItem item) {
                    addItem(dto, suggestion, suggestionDto, item);
                }

                @Override
                public void onRemoveListener(WishlistBaseItem item) {
                }

                @Override
                public void onCheckListener(WishlistBaseItem item, boolean isChecked) {
                }
            });
            // The displayed flag is set only when there are suggestions, so a generic without any
            // stays collapsed and a later click calls showSuggestions again, which inserts
            // nothing.
            adapter.insert(suggestionDto, ++position);
        }
        ((WishlistGenericItemDto) dto).setSuggestionDisplayed(!((WishlistGenericItem) dto.getItem()).getSuggestions().isEmpty());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The item gets the current list's internal id before the membership check. A suggestion
     * already in the list only shows the already-inserted dialog, and its row stays in place.
     */
    private void addItem(WishlistBaseItemDto dto, WishlistPromoItem suggestion, WishlistBaseItemDto suggestionDto, WishlistBaseItem item) {
        item.setInternalListId(wishlistService.getInternalIdOfCurrentList());
        if (wishlistService.isItemInCurrentList(item)) {
            DialogHelper.showDialog(getActivity(),
                    getString(R.string.wishlist_product_already_insert), null);
        } else {
            ((WishlistPromoItem) item).setType(WishlistPromoItem.Type.PROMO);
            // This check runs before the item is added to the service, so the promo section row is
            // appended only for the first promo of the list.
            if (wishlistService.getCurrentWishlist().getPromos().isEmpty()) {
                adapter.add(new WishlistSectionItemDto(WishlistSectionItemDto.PROMO_SECTION_TYPE_INT, null, this));
            }

            // The suggestion is removed from both the rows and the generic's suggestion list,
            // keeping them the same size, which hideSuggestions depends on; the generic is marked
            // collapsed once none are left.
            adapter.remove(suggestionDto);
            ((WishlistGenericItem) dto.getItem()).getSuggestions().remove(suggestion);
            if (((WishlistGenericItem) dto.getItem()).getSuggestions().isEmpty()) {
                ((WishlistGenericItemDto) dto).setSuggestionDisplayed(false);
            }
            // The new promo row is appended at the end, below the promo section row, and the list
            // is scrolled toward the end so it is visible.
            adapter.add(createDto(item));

            wishlistService.addItemToCurrentList(item);
            adapter.notifyDataSetChanged();
            ListView list = (ListView) getActivity().findViewById(R.id.wishlist_listview);
            list.setSelection(adapter.getCount() - 1);
            wishlistService.notifyEditWishlistListeners();
            wishlistService.getCurrentWishlist();
        }
    }

	/**
	 * Removes as many rows after the generic as it currently has suggestions, always at the same
	 * index, because each removal shifts the next row up. For example, a generic at 3 with two
	 * suggestions has index 4 removed twice.
	 */
	private void hideSuggestions(WishlistBaseItemDto dto) {
		int positionFirstSuggestion = adapter.getPosition(dto) + 1;
		for (int i = 0; i < ((WishlistGenericItem) dto.getItem()).getSuggestions().size(); i++) {
			adapter.remove(adapter.getItem(positionFirstSuggestion));
		}
		((WishlistGenericItemDto) dto).setSuggestionDisplayed(false);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

    @Override
	public boolean isEditMode() {
		return editMode;
	}

    @Override
	public void toggleEditMode() {
		setEditMode(!editMode);
	}

	/**
	 * Entering edit mode first collapses all suggestions; leaving it does not expand them again.
	 * The notify redraws the rows for the new mode.
	 */
	private void setEditMode(boolean editMode) {
		if (editMode) {
			hideAllSuggestions();
		}
		this.editMode = editMode;
		adapter.notifyDataSetChanged();
		disabledButtonInEditMode();
	}

	/**
	 * Removes only rows still of type SUGGESTION; suggestions already added as PROMO stay. Every
	 * generic row is then marked collapsed.
	 */
	private void hideAllSuggestions() {
		for (WishlistBaseItemDto dto : adapter.getItems()) {
			if (dto instanceof WishlistPromoItemDto
					&& ((WishlistPromoItem) dto.getItem()).getType() == WishlistPromoItem.Type.SUGGESTION) {
				adapter.remove(dto);
			}
            if (dto instanceof WishlistGenericItemDto) {
                ((WishlistGenericItemDto) dto).setSuggestionDisplayed(false);
            }
		}

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
	}

    /**
     * Without a favourite shop, the rows are rebuilt locally and nothing is expanded. Otherwise a
     * progress dialog is shown, and the sync for the shop id and the current list id runs on a new
     * thread, with the listener bringing its results back to the UI thread.
     */
    private void syncWithSuggestions(final String lastGenericAdded) {
        final Shop favoriteShop = MSSApplication.retrieveFavoriteShop();
        if (favoriteShop == null) {
            refreshWishlist(null);
            return;
        }

        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
        final ProfileQueueListener listener = new ProfileQueueListener() {
            @Override
            public void onFinish(CallQueue queue) {
                super.onFinish(queue);
                ViewHelper.runOnUiThread(WishlistFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        // refreshWishlist may run both here and after the generics load; each run
                        // clears and rebuilds the rows, so the second one leaves them consistent.
                        refreshWishlist(lastGenericAdded);
                    }
                });
                // The listener is detached from the queue once it has finished, so later queue
                // events no longer reach this fragment.
                queue.setListener(null);
            }

            @Override
            public void onUnauthorized(CallQueue queue) {
                super.onUnauthorized(queue);
                // After a 500 ms delay a login is tried, and a successful login reruns the sync
                // with the same last added name. Once the view is gone nothing is posted.
                View view = getView();
                if (view != null) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(lastGenericAdded);
                        }
                    }, 500);
                }
            }

            @Override
            public void onGenericsWithSuggestionsLoaded(final List<WishlistGenericItem> items) {
                super.onGenericsWithSuggestionsLoaded(items);
                ViewHelper.runOnUiThread(WishlistFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        // Stores the synced generics for refreshWishlist to copy suggestions from,
                        // then rebuilds the rows straight away.
                        genericItems = items;
                        refreshWishlist(lastGenericAdded);
                    }
                });
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                wishlistService.syncAndExecute(favoriteShop.getId(), wishlistService.getCurrentWishlist().getId(), listener);
            }
        });
        t.start();
    }

    /**
     * Lists every wishlist except the current one. Picking one makes it current and closes the
     * dialog; any close, including cancel, then reruns the sync so the rows match the current
     * list.
     */
    private void showDialogChangelist() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_change_wishlist, null);
        dialogBuilder.setView(layout);

        ListView listView = (ListView) layout.findViewById(R.id.wishlist_listview);
        listView.setAdapter(adapterWishlist);

        final Dialog dialog = dialogBuilder.create();

        // The click listener is replaced each time the dialog opens, so it closes the dialog built
        // in this call.
        adapterWishlist.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
          @Override
          public void onClick(AbstractDto<?> clickedItem, SimpleDtoAdapter<?, ?> adapter, View view) {
              WishlistDto dto = (WishlistDto) clickedItem;
              wishlistService.setCurrentWishlist(dto.getItem());
              dialog.dismiss();
          }
        });

        layout.findViewById(R.id.dialog_change_wishlist_cancel_button).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
              dialog.dismiss();
          }
        });

        List<Wishlist> lists = wishlistService.getAllLists();
        adapterWishlist.clear();
        for (Wishlist wishlist : lists) {
            if (!wishlist.isCurrent()) {
                adapterWishlist.add(new WishlistDto(wishlist, null));
            }
        }
        adapterWishlist.notifyDataSetChanged();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                syncWithSuggestions(null);
            }
        });
        // The no-title feature is requested before show, since a window feature cannot be
        // requested once the dialog content is in place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no other list to pick, the dialog is never shown.
        if (!adapterWishlist.isEmpty()) {
            dialog.show();
        }
    }

	/**
	 * Removes every item through the service, then clears all rows, including the section rows,
	 * and notifies both the adapter and the service listeners.
	 */
	private void emptyCurrentList() {
		for (WishlistBaseItem item : wishlistService.getCurrentWishlist().getItems()) {
			wishlistService.removeItemToCurrentList(item);
		}
		adapter.clear();
        adapter.notifyDataSetChanged();
        wishlistService.notifyEditWishlistListeners();
	}

	/**
	 * Views are looked up through the activity, so the fragment's views must be attached. All four
	 * controls are enabled only outside edit mode.
	 */
	private void disabledButtonInEditMode() {
		getActivity().findViewById(R.id.wishlist_header_edittext).setEnabled(!editMode);
		getActivity().findViewById(R.id.wishlist_add_button).setEnabled(!editMode);
		getActivity().findViewById(R.id.wishlist_emptylist_textview).setEnabled(!editMode);
		getActivity().findViewById(R.id.wishlist_changelist_textview).setEnabled(!editMode);
	}

    /**
     * Does nothing when no credentials are stored, so an unauthorized sync then ends without a
     * retry. On success, the sync is rerun with the same name; on error, only a short message is
     * shown.
     */
    private void login(final String lastGenericAdded) {
        final CallListener listener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                ViewHelper.runOnUiThread(WishlistFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onFinish sync login");
                        syncWithSuggestions(lastGenericAdded);
                    }
                });
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                ViewHelper.runOnUiThread(WishlistFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), getString(R.string.smartlist_error_network_synchronize), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        if (MSSApplication.retrieveCredentials() != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The login runs off the UI thread; its callbacks post back with runOnUiThread
                    // before touching views.
                    profileService.login(getActivity(), listener);
                }
            });
            t.start();
        }
    }

    /**
     * Opens a title-less dialog prefilled with the current list's title and asks for the keyboard.
     * Save renames through renameList and then closes the dialog; cancel just closes it.
     */
    private void showDialogRenameWishlist() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_rename_wishlist, null);
        dialogBuilder.setView(layout);

        final Dialog dialog = dialogBuilder.create();

        ((EditText) layout.findViewById(R.id.dialog_rename_wishlist_edittext)).setText(wishlistService.getCurrentWishlist().getTitle());

        layout.findViewById(R.id.dialog_rename_wishlist_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.dialog_rename_wishlist_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameList(layout);
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(((EditText) layout.findViewById(R.id.dialog_rename_wishlist_edittext)), InputMethodManager.SHOW_IMPLICIT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Empty text keeps the old name, and the keyboard is hidden in both cases.
     */
    private void renameList(View layout) {
        String newWishlistName = ((EditText) layout.findViewById(R.id.dialog_rename_wishlist_edittext)).getText().toString();
        if (newWishlistName != null && !newWishlistName.equals("")) {
            wishlistService.renameCurrentList(newWishlistName);
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText) layout.findViewById(R.id.dialog_rename_wishlist_edittext)).getWindowToken(), 0);
    }
}
