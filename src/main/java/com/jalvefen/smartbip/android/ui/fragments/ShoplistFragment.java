/*
 * Keeps the user's shopping list. Items are read from persistent storage under the key
 * ShoppingListKeyFile, wrapped in DTOs inside a SimpleDtoAdapter and shown in a TouchListView
 * whose rows can be dragged while edit mode is on. onActivityCreated builds the adapter, the list
 * and the footer with its deselect-all button, so it must run before onResume, which reloads the
 * stored list, and before setupActionBar, which uses listView. Deletes, edits and additions write
 * the adapter back to storage at once, while other changes such as reordering reach storage in
 * onPause. Tapping a row edits that item; tapping the footer adds a new one.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ShoplistItemDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.models.ShoplistItem;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.store.AndroidStore;
import it.app3.android.libs.store.IStore;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.log.Log;

import java.util.ArrayList;

public class ShoplistFragment extends BaseFragment {

	protected final String TAG = ShoplistFragment.class.getSimpleName();

	private TouchListView listView;
	private SimpleDtoAdapter<ShoplistItem, ShoplistItemDto> adapter;
	private ActionBar actionBar;
	/**
	 * Lives in the list footer and is visible only while at least one item is in the basket.
	 */
	private ImageButton deselectAllButton;

	private AndroidStore androidStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.shoplist_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		androidStore = new AndroidStore(getActivity());

		// Datasource della lista
		adapter = new SimpleDtoAdapter<ShoplistItem, ShoplistItemDto>(getActivity());

		// Definisco le azioni da fare sui click dei bottoni delle righe della
		// lista
		adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {
			@Override
			public void onClick(AbstractDto<?> aDto, SimpleDtoAdapter<?, ?> anAdapter, View root) {
				// Row buttons report here with the view that was tapped: the delete button asks
				// for confirmation, and the bought checkbox recomputes whether deselect-all should
				// show.
				if (root.getId() == R.id.shoplist_item_delete_button) {
					// Chiedo conferma per la rimozione
					showRemoveDialog((ShoplistItemDto) aDto);
				} else if (root.getId() == R.id.shoplist_item_bought_checkbox) {
					// A seconda che sia selezionato qualcosa o meno faccio
					// vedere il bottone deseleziona tutto
					deselectAllButton.setVisibility(thereIsSomethingSelected() ? View.VISIBLE : View.INVISIBLE);
					// A focusable widget inside a ListView row takes the row's item clicks, so the
					// button is kept unfocusable and the footer still opens the new-item dialog.
					deselectAllButton.setFocusable(false);
				}
			}
		});

		ArrayList<ShoplistItem> shoppingList = loadShoppingList();

		for (ShoplistItem item : shoppingList) {
			adapter.add(new ShoplistItemDto(item));
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		listView = (TouchListView) getActivity().findViewById(R.id.shoplist_listview);

		// Converts 44 dp to pixels, for example 88 px at density 2.0; the normal and expanded
		// heights are equal.
		int heightNormal = (int) (44 * metrics.density);
		int heightExpanded = (int) (44 * metrics.density);

		listView.setItemHeightNormal(heightNormal);
		listView.setItemHeightExpanded(heightExpanded);
		listView.setRemoveMode(-1);
		listView.setGrabberId(R.id.shoplist_item_grabber_icon);

		// Add footer empty to allow scroll
		// Add last item
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View footerView = factory.inflate(R.layout.shoplist_footer, null);
		// The footer is an extra row after the items; it leaves room to scroll past the last item
		// and holds the deselect-all button.
		listView.addFooterView(footerView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ShoplistItem shoplistItem = null;
				// The footer's position lies past the adapter's items, so it is recognised by its
				// view and yields a null item, which the edit dialog treats as a new entry.
				if (view != footerView) {
					shoplistItem = adapter.getItem(position).getItem();
				}
				showEditDialog(shoplistItem);
			}
		});

		// Listener sul bottone di deseleziona tutto
		deselectAllButton = (ImageButton) footerView.findViewById(R.id.deselectall_button);
		deselectAllButton.setFocusable(false);
		deselectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deselectAll();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing first keeps rows from piling up when the fragment resumes more than once; the
		// list is rebuilt from what storage holds.
		adapter.clear();

		ArrayList<ShoplistItem> shoppingList = loadShoppingList();

		for (ShoplistItem item : shoppingList) {
			adapter.add(new ShoplistItemDto(item));
		}

		adapter.notifyDataSetChanged();

		// A seconda che sia selezionato qualcosa o meno faccio vedere il bottone deseleziona tutto
		deselectAllButton.setVisibility(thereIsSomethingSelected() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the adapter's current models, so reordering done by dragging is written here.
		storeShoppingList();
	}

	public void disableEditMode() {
		adapter.setEditMode(false);
	}

	@Override
	public void setupActionBar() {
		// Rebuilds the action bar from scratch and always leaves edit mode with dragging off; the
		// close button appears only inside ShoppingContainerActivity and the edit button only when
		// the list has items.
		disableEditMode();

		listView.setDropListener(null);

		actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		actionBar.removeLeftButton();
		if (getActivity() instanceof ShoppingContainerActivity) {
			actionBar.createLeftButton(R.drawable.ic_close, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ShoppingContainerActivity) getActivity()).askForCancelCurrentShopping();
				}
			});
		}
		actionBar.removeRightButton();
		if (!adapter.isEmpty()) {
			actionBar.createRightButton(getString(R.string.edit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleEditMode();
				}
			});
		}
	}

	private void toggleEditMode() {
		// Flips edit mode and keeps the button label and the drop listener in step with it, so
		// rows can be dragged only while the done label is shown.
		adapter.setEditMode(!adapter.isEditMode());

		actionBar.setRightButtonText(adapter.isEditMode() ? getString(R.string.done) : getString(R.string.edit));

		listView.setDropListener(adapter.isEditMode() ? onDrop : null);
	}

	private boolean thereIsSomethingSelected() {
		// Returns true at the first item in the basket; an empty list gives false.
		for (ShoplistItemDto item : adapter.getItems()) {
			if (item.getItem().isInBasket()) {
				return true;
			}
		}
		return false;
	}

	private void deselectAll() {
		// Dialog, se vuoi deselezionare tutta la lista
		DialogHelper.showDialog(getActivity(),
				getString(R.string.shoplist_confirm_deselect_all),
				getString(R.string.confirm),
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {

							// Clears the basket flag of every item in memory; storage gets the
							// change at the next store, such as onPause.
							for (ShoplistItemDto item : adapter.getItems()) {
								item.getItem().setInBasket(false);
							}

							// andiamo ad aggiornare anche la lista
							adapter.notifyDataSetChanged();

							// Faccio scomparire il bottoncino
							deselectAllButton.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	private void showRemoveDialog(final ShoplistItemDto item) {

		DialogHelper.showDialog(getActivity(),
				getString(R.string.shoplist_confirm_delete),
				getString(R.string.yes_delete),
				getString(R.string.no_keep),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							removeItem(item);
						}
					}
				});
	}

	private void removeItem(ShoplistItemDto item) {
		// Faccio scomparire il dato dalla lista
		adapter.remove(item);
		adapter.notifyDataSetChanged();

		// Salvo la lista ridotta
		storeShoppingList();

		// Cancello se necessario la barra di edit
		if (adapter.isEmpty()) {
			// Once the last item is gone, rebuilding the action bar removes the edit button and
			// leaves edit mode.
			setupActionBar();
		}
	}

	private final TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop past the last row, such as onto the footer, is clamped: with 5 items, a
			// target of 5 becomes 4. The item is then removed and reinserted at the target index.
			if (to >= adapter.getCount()) {
				to = adapter.getCount() - 1;
			}
			ShoplistItemDto item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void setupOnSelectedFragment() {
		// Nothing to do here!
	}

	private ArrayList<ShoplistItem> loadShoppingList() {
		// A missing value or anything other than an ArrayList yields a new empty list; the
		// elements are cast unchecked to ShoplistItem.
		Object items = androidStore.loadObject("ShoppingListKeyFile", IStore.StoreType.Persistent);
		if (items != null && items instanceof ArrayList<?>) {
			return (ArrayList<ShoplistItem>) items;
		} else {
			return new ArrayList<ShoplistItem>();
		}
	}

	private void storeShoppingList() {
		final ArrayList<ShoplistItem> shoppingItems = adapter.getModels();
		androidStore.storeObject("ShoppingListKeyFile", shoppingItems, IStore.StoreType.Persistent);
	}

	// Edit dialog

	private void showEditDialog(final ShoplistItem item) {
		// Get the layout inflater
		LayoutInflater factory = LayoutInflater.from(getActivity());
		// Inflate the layout for the dialog
		final View view = factory.inflate(R.layout.dialog_shopping_item, null);

		final TextView amountTextView = (TextView) view.findViewById(R.id.amount_textview);

		final Button plusButton = (Button) view.findViewById(R.id.plus_button);
		final Button minusButton = (Button) view.findViewById(R.id.minus_button);

		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the current amount back from the label and accepts increments only up to
				// 99: from 99, the value 100 is rejected and the label stays at 99.
				int value = Integer.parseInt(amountTextView.getText().toString());
				value++;
				if (value < 100) {
					amountTextView.setText(String.valueOf(value));
				}
			}
		});

		minusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int value = Integer.parseInt(amountTextView.getText().toString());
				value--;
				// Decrements stop at 1: from 1, the value 0 is rejected.
				if (value >= 1) {
					amountTextView.setText(String.valueOf(value));
				}
			}
		});

		// Prefills description and amount when an existing item is edited; for a new item the
		// layout's own text stays.
		loadEditDialog(view, item);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Set the title and the layout for the dialog
		builder.setTitle(R.string.add_shopping_item)
				.setView(view);
		// Add action buttons
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// item is null when the dialog was opened from the footer, and saving then creates
				// and appends a new item.
				saveEditDialog(view, item);
			}
		}).setNegativeButton(R.string.cancel, null).create();
		final Dialog dialog = builder.create();
		// Keeps the soft keyboard shown as soon as the dialog opens, ready for typing the
		// description.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		dialog.show();
	}

	private void loadEditDialog(final View view, final ShoplistItem item) {
		final EditText descriptionEditText = (EditText) view.findViewById(R.id.description_edittext);
		final TextView amountTextView = (TextView) view.findViewById(R.id.amount_textview);

		if (item != null) {
			descriptionEditText.setText(item.getDescription());
			amountTextView.setText(Integer.toString(item.getAmount()));
		}
	}

	private void saveEditDialog(final View view, ShoplistItem item) {
		final EditText descriptionEditText = (EditText) view.findViewById(R.id.description_edittext);
		final TextView amountTextView = (TextView) view.findViewById(R.id.amount_textview);

		// An empty description saves nothing, and the dialog still closes because AlertDialog
		// buttons dismiss it.
		if (descriptionEditText.getText().length() == 0) {
			return;
		}

		if (item == null) {
			item = new ShoplistItem();
			// A new item is appended at the end of the adapter before its fields are set.
			adapter.add(new ShoplistItemDto(item));
		}

		item.setDescription(descriptionEditText.getText().toString());
		// The amount is parsed from the label, which the plus and minus buttons change only within
		// 1 to 99.
		item.setAmount(Integer.parseInt(amountTextView.getText().toString()));

		adapter.notifyDataSetChanged();
		storeShoppingList();

		// Rebuilding the action bar shows the edit button now that the list has items, and it also
		// leaves edit mode.
		setupActionBar();
	}

}
