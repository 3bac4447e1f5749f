/*
 * Shows the current smartlist in one of three modes (the list itself, favorites or history),
 * reading it from SmartlistDatabase using the list id stored in the application preferences.
 * onActivityCreated wires the adapter, pull-to-refresh and footer buttons, then selects SHOPLIST;
 * after that, onResume and each item edit rebuild the rows through reloadData. Item rows call back
 * through the DTO listener interfaces to delete an item, toggle its basket or favorite state, or
 * add it. Remote sync and sending local operations run on background threads through
 * SmartlistService; the synchronizing flag makes reloadData skip work until the call queue
 * finishes and a reload is posted to the UI thread.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.dto.SmartlistHistoryItemDto;
import com.jalvefen.smartbip.android.dto.SmartlistItemDto;
import com.jalvefen.smartbip.android.dto.SmartlistSectionDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.SmartlistActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.pulltorefresh.PullToRefreshAttacher;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both DTO listener interfaces so each row DTO built in reloadData can query edit mode
 * and report taps back here, and the pull-to-refresh listener so a pull starts a sync.
 */
public class SmartlistFragment extends BaseFragment 
															implements SmartlistItemDto.ShoplistItemDtoListener, SmartlistHistoryItemDto.ShoplistHistoryItemDtoListener, PullToRefreshAttacher.OnRefreshListener{

	public static final String TAG = SmartlistFragment.class.getSimpleName();
	/**
	 * Request code for the detail screen, used both when opening an existing item and when
	 * creating a new one; onActivityResult only acts on this code.
	 */
	public static final int ACTIVITY_DETAIL_ID = 100;

	protected final SmartlistService smartlistService = Manager.getServiceFactory().getSmartlistService();
	protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();

	private SimpleDtoAdapter<SmartlistItem, SmartlistItemDto> adapter;
	private PullToRefreshAttacher pullToRefreshAttacherSmartlist;
	/**
	 * Lets setupOnSelectedFragment start a sync only the first time the fragment is selected.
	 */
	private boolean firstSynchro = true;
	/**
	 * True from the start of a sync until its queue finishes; while true, reloadData returns
	 * without touching the adapter.
	 */
	private boolean synchronizing;
	private boolean editMode;
	/**
	 * Set to SHOPLIST at the end of onActivityCreated, before the reload in onResume switches on
	 * it.
	 */
	private ListMode listMode;
	/**
	 * Number of in-basket items counted by the last reloadData; the check-all button is shown only
	 * when this is above zero.
	 */
	private int listItemsInBasket;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.smartlist_fragment, container, false);
	}


	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );

		// Only a SmartlistActivity host syncs on creation; inside ShoppingContainerActivity the
		// first sync comes from setupOnSelectedFragment.
		if(getActivity() instanceof SmartlistActivity){
			syncWithRemote();
		}

		final View view = getView();

		adapter = new SimpleDtoAdapter<SmartlistItem, SmartlistItemDto>(getActivity());

		ListView listView = (ListView)view.findViewById(R.id.shoplist_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// open item in detail
				if(listMode == ListMode.SHOPLIST){
					SmartlistItemDto dto = adapter.getItem(position);
					SmartlistItem itemSelected = dto.getItem();
					if(itemSelected != null){
						Intent intent = new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.SmartlistDetail));
						intent.putExtra("EXTRA_SHOPLISTITEM", itemSelected);
						startActivityForResult(intent, ACTIVITY_DETAIL_ID);
					}
				}
			}
		});

		// The attacher belongs to the host activity, so the setRefreshableView call below needs
		// the host to be one of these two activities.
		if(getActivity() instanceof SmartlistActivity){
			pullToRefreshAttacherSmartlist = ((SmartlistActivity)getActivity()).getPullToRefreshAttacher();
		}else if(getActivity() instanceof ShoppingContainerActivity){
			pullToRefreshAttacherSmartlist = ((ShoppingContainerActivity)getActivity()).getPullToRefreshAttacherSmartlist();
		}
		pullToRefreshAttacherSmartlist.setRefreshableView(listView, this);
		
		view.findViewById(R.id.shoplist_footer_add_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// open create in detail
            	startActivityForResult(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.SmartlistDetail)), ACTIVITY_DETAIL_ID);
			}
		});
		view.findViewById(R.id.shoplist_footer_list_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListMode(ListMode.SHOPLIST);
			}
		});
		view.findViewById(R.id.shoplist_footer_favorites_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListMode(ListMode.FAVORITE);
			}
		});
		view.findViewById(R.id.shoplist_footer_history_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListMode(ListMode.HISTORY);
			}
		});
		view.findViewById(R.id.shoplist_footer_checkall_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deselectAll();
			}
		});
		view.findViewById(R.id.shoplist_footer_lists_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.SmartlistManager)));
			}
		});

		// While shopping, the check-all button stays hidden whatever the mode.
		if(isInShop()){
			view.findViewById(R.id.shoplist_footer_checkall_button).setVisibility(View.INVISIBLE);
		}
		
		// Runs last because it reloads data and updates footer views, which needs the adapter and
		// listeners set above.
		setListMode(ListMode.SHOPLIST);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so edits made in other screens show up; the reload is skipped
		// while a sync is running.
		reloadData();
		AnalyticsHelper.sendAppView(getActivity(), getString(R.string.ga_screen_smartlist));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ACTIVITY_DETAIL_ID){
			if(resultCode == Activity.RESULT_OK){
				// The detail screen returns the item under the same extra key used to send it;
				// upsertItem stores it and refreshes the list.
				SmartlistItem item = (SmartlistItem)data.getSerializableExtra("EXTRA_SHOPLISTITEM");
				upsertItem(item);
			}
		}
	}


	
	@Override
	public void setupActionBar(){

		ActionBar actionBar = (ActionBar)getActivity().findViewById(R.id.actionbar);
		actionBar.removeLeftButton();
		actionBar.removeRightButton();

		// The close button appears only during shopping and asks the host whether to cancel the
		// current shopping.
		if(getActivity() instanceof ShoppingContainerActivity){
			actionBar.createLeftButton(R.drawable.ic_close, new View.OnClickListener() {
				public void onClick(View v) {
					((ShoppingContainerActivity)getActivity()).askForCancelCurrentShopping();
				}
			});
		}

		if(listMode == ListMode.SHOPLIST){
			actionBar.createRightButton(getString(R.string.edit), new View.OnClickListener() {
				public void onClick(View v) {
					toggleEditMode();
				}
			});
		}
	}


	@Override
	public void onRefreshStarted(View view) {
		
		// Pulling is disabled until the sync's queue finishes, where it is re-enabled; if a sync
		// is already running, that sync's completion re-enables it.
		pullToRefreshAttacherSmartlist.setEnabled(false);

		if(!synchronizing){
			syncWithRemote();
        }
		
	}


	//////////////////////////////////////
	// ShoplistItemDtoListener methods
	//////////////////////////////////////

	@Override
	public boolean isEditMode() {
		return editMode;
	}


   @Override
	public void onDeleteClick(SmartlistItem item) {
		deleteItem(item);
	}
	@Override
	public void onInBasketToggle(SmartlistItem item, boolean inBasket) {
		inBasketToggle(item, inBasket);
	}


	@Override
	public void onAddClick(SmartlistItem item) {
		upsertItem(item);
	}
	@Override
	public void onFavoriteToggle(SmartlistItem item, boolean isFavorite) {
		favoriteToggle(item, isFavorite);
	}


	@Override
	public void setupOnSelectedFragment(){
		// The flag is raised before the thread starts, so a reload that runs in between is skipped
		// rather than showing stale data.
		if(firstSynchro){
			setSynchronizing(true);
			syncWithRemote();
			firstSynchro = false;
		}
	}

	/**
	 * Pushes pending local operations, then finishes the host activity once the send queue
	 * completes.
	 */
	public void sendLocal(){
		sendLocalOperation();
	}
	
	
	private boolean isInShop(){
		return getActivity() instanceof ShoppingContainerActivity;
	}

	private void toggleEditMode(){
		setEditMode(!editMode);
	}
	/**
	 * Footer navigation is hidden while editing; check-all is shown only when not editing, in
	 * SHOPLIST mode, not shopping, and with at least one item in the basket.
	 */
	private void setEditMode(boolean editMode){

		this.editMode = editMode;

		adapter.notifyDataSetChanged();

		ActionBar actionBar = (ActionBar)getActivity().findViewById(R.id.actionbar);
		actionBar.setRightButtonText(editMode ? getString(R.string.done) : getString(R.string.edit));

		getActivity().findViewById(R.id.shoplist_footer_add_button).setVisibility(!editMode && listMode == ListMode.SHOPLIST ? View.VISIBLE : View.INVISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_list_button).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_favorites_button).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_history_button).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_list_textview).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_favorites_textview).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_history_textview).setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		getActivity().findViewById(R.id.shoplist_footer_checkall_button).setVisibility(editMode || listMode != ListMode.SHOPLIST || isInShop() || listItemsInBasket <= 0 ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Each database helper below is opened and closed around a single change, then the whole list
	 * is rebuilt.
	 */
	private void deleteItem(SmartlistItem item){
		SmartlistDatabase db = new SmartlistDatabase(getActivity());
		db.open();
		db.deleteSmartlistItem(item);
		db.close();
		reloadData();
	}
	private void inBasketToggle(SmartlistItem item, boolean inBasket){

		// While shopping, only items coded by UUID or category can be toggled by hand;
		// scanned-code items get their basket state from the shopped items in reloadData.
		if(!isInShop() || item.isCodeUUID() || item.isCategoryCode()){

			String listId = MSSApplication.getPreferences().getSmartlistId();

			SmartlistDatabase db = new SmartlistDatabase(getActivity());
			db.open();
			db.setSmartlistItemSelected(listId, item, inBasket);
			db.close();

			reloadData();
		}

	}
	private void favoriteToggle(SmartlistItem item, boolean isFavorite){

		SmartlistDatabase db = new SmartlistDatabase(getActivity());
		db.open();
		db.setSmartlistItemFavorite(item, isFavorite);
		db.close();
		reloadData();
	}

	private void setSynchronizing(final boolean synchronizing){
		this.synchronizing = synchronizing;
	}


	/**
	 * pendingListener reports a failed call as a toast; queueListener runs once the whole queue is
	 * done, dismisses the progress dialog and reloads the list.
	 */
	private void syncWithRemote(){

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		final CallListener pendingListener = new CallListener(){
			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				
				ViewHelper.runOnUiThread(SmartlistFragment.this, new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), R.string.smartlist_error_network_synchronize, Toast.LENGTH_SHORT).show();						
					}
				});
			}
		};
		
		final CallQueueListener queueListener = new CallQueueListener(){
			@Override
			public void onFinish(CallQueue queue) {

				super.onFinish(queue);

				// Clears this listener from the queue once it has finished.
				queue.setListener(null);

				ViewHelper.runOnUiThread(SmartlistFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Must come before reloadData, which otherwise returns early.
						setSynchronizing(false);

						// Null when the host is neither of the two activities handled in
						// onActivityCreated.
						if(pullToRefreshAttacherSmartlist != null){
				        	pullToRefreshAttacherSmartlist.setRefreshComplete();
					        pullToRefreshAttacherSmartlist.setEnabled(true);
						}
				        
						reloadData();
					}
				});
			}
		};


		new Thread(new Runnable(){
			@Override
			public void run(){
				// Raised inside the worker so the flag is set even when the sync is started from
				// onActivityCreated or a pull.
				setSynchronizing(true);
				smartlistService.synchro(queueListener, pendingListener);
			}
		}).start();

	}

	private void sendLocalOperation(){

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

		final CallQueueListener listener = new CallQueueListener(){
			@Override
			public void onFinish(CallQueue queue) {
				super.onFinish(queue);

				queue.setListener(null);

				ViewHelper.runOnUiThread(SmartlistFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Closing the host activity is the final step of sendLocal.
						getActivity().finish();
					}
				});
			}
		};


		new Thread(new Runnable(){
			@Override
			public void run(){
				smartlistService.sendOperation(listener);
			}
		}).start();
	}

	private void reloadData(){

		// The sync's completion handler calls this again after clearing the flag, so no reload is
		// lost.
		if(synchronizing)
			return;

		adapter.clear();
		SmartlistDatabase db = new SmartlistDatabase(getActivity());
		db.open();
		String listId = MSSApplication.getPreferences().getSmartlistId();
		// With no stored id, the first list header is used; if there are none, a list titled with
		// the shop-list string is created. Either way the chosen id is saved so later calls reuse
		// it.
		if(listId == null){
			List<Smartlist> listLists = db.fetchAllSmartlistsHeaders();
			if(listLists.isEmpty()){
				// create new
				Smartlist smartlist = new Smartlist(getString(R.string.shoplist));				
				db.createNewSmartlist(smartlist);
				listId = smartlist.getId();
				MSSApplication.getPreferences().setSmartlistId(listId);
			}else{
				// get first
				listId = listLists.get(0).getId();
				MSSApplication.getPreferences().setSmartlistId(listId);
			}
		}
		Smartlist smartlist = db.fetchSmartlistById(listId);

		List<SmartlistItem> favorites = db.fetchAllFavorites();
		List<SmartlistItem> histories = db.fetchAllHistories();

		listItemsInBasket = 0;

		if(smartlist.getItems() == null)
			smartlist.setItems(new ArrayList<SmartlistItem>());

		// Recomputes basket flags. While shopping, an item counts as in the basket when the
		// scanned quantity reaches its amount, and this is written back as selected. For example,
		// amount 3 and 3 scanned marks it; with 2 scanned it keeps its stored flag. In that branch
		// only scan-matched items add to listItemsInBasket.
		for(SmartlistItem item : smartlist.getItems()){

			if(isInShop()){
				ShoppedItem shoppedItem = shoppingService.getItemWithScanCode(item.getCode());
				if(shoppedItem != null && shoppedItem.getElementsNumber() >= item.getAmount()){
					item.setInBasket(true);
					db.setSmartlistItemSelected(listId, item, true);
					listItemsInBasket++;
				}else{
					item.setInBasket(db.isSmartlistItemSelected(listId, item));
				}
			}else{
				item.setInBasket(db.isSmartlistItemSelected(listId, item));
				if(item.isInBasket())
					listItemsInBasket++;
			}			

			// iteration for display FAVORITE icon
			for(SmartlistItem favorite : favorites){
				if(item.getCode().equals(favorite.getCode()))
					item.setFavorite(true);
			}

		}


		switch(listMode){
		case SHOPLIST:

			// Mirrors the rule in setEditMode, using the count just computed.
			getView().findViewById(R.id.shoplist_footer_checkall_button).setVisibility(listItemsInBasket > 0 && !isInShop() && !editMode ? View.VISIBLE : View.INVISIBLE);

			// Rows go in this order: a header with the list title, items not yet in the basket, a
			// basket header, then the in-basket items.
			adapter.add(new SmartlistSectionDto(getString(R.string.shoplist) + " - " + smartlist.getTitle()));

			for(SmartlistItem item : smartlist.getItems())
				if(!item.isInBasket())
					adapter.add(new SmartlistItemDto(item, this, isInShop()));

			adapter.add(new SmartlistSectionDto(getString(R.string.shoplist_basket_items)));

			for(SmartlistItem item : smartlist.getItems())
				if(item.isInBasket())
					adapter.add(new SmartlistItemDto(item, this, isInShop()));

			break;

		case FAVORITE:

			// Only favorites not already in the current list are shown. For example, favorites A,
			// B and C with B in the list display A and C. The loop walks backwards so removals do
			// not shift entries still to be visited.
			List<SmartlistItem> favoritesNotInShoplist = new ArrayList<SmartlistItem>(favorites);
			List<SmartlistItem> favoritesInShoplist = new ArrayList<SmartlistItem>();

			for(int i=favoritesNotInShoplist.size()-1; i>=0; i--){
				final SmartlistItem itemFavorite = favoritesNotInShoplist.get(i);
				for(SmartlistItem item : smartlist.getItems()){
					if(item.getCode().equals(itemFavorite.getCode())){
						favoritesNotInShoplist.remove(itemFavorite);
						favoritesInShoplist.add(itemFavorite);
					}
				}
			}

			adapter.add(new SmartlistSectionDto(getString(R.string.shoplist_favorites_items)));

			for(SmartlistItem item : favoritesNotInShoplist)
				adapter.add(new SmartlistHistoryItemDto(item, this));


			break;


		case HISTORY:

			// Same filtering as FAVORITE, applied to history items.
			List<SmartlistItem> historiesNotInShoplist = new ArrayList<SmartlistItem>(histories);
			List<SmartlistItem> historiesInShoplist = new ArrayList<SmartlistItem>();

			for(int i=historiesNotInShoplist.size()-1; i>=0; i--){
				final SmartlistItem itemHistory = historiesNotInShoplist.get(i);
				for(SmartlistItem item : smartlist.getItems()){
					if(item.getCode().equals(itemHistory.getCode())){
						historiesNotInShoplist.remove(itemHistory);
						historiesInShoplist.add(itemHistory);
					}
				}
			}

			adapter.add(new SmartlistSectionDto(getString(R.string.shoplist_history_items)));

			for(SmartlistItem item : historiesNotInShoplist)
				adapter.add(new SmartlistHistoryItemDto(item, this));


			break;
		}

		db.close();

		// The rows change through adapter add calls above, so the list is notified once after all
		// of them.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks for confirmation first; only the positive button clears the selection flags of the
	 * current list.
	 */
	private void deselectAll(){

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					String listId = MSSApplication.getPreferences().getSmartlistId();
					SmartlistDatabase db = new SmartlistDatabase(getActivity());
					db.open();
					db.setSmartlistDeselected(listId);
					db.close();
					reloadData();
				}				
			}
		};

		DialogHelper.showDialog(getActivity(), getString(R.string.shoplist_confirm_deselect_all), getString(R.string.ok), getString(R.string.cancel), listener);
	}

	/**
	 * Stamps the update time, assigns the current list id, turns an amount of 0 into 1, then saves
	 * the item and its favorite flag separately.
	 */
	private void upsertItem(SmartlistItem item){

		SmartlistDatabase db = new SmartlistDatabase(getActivity());
		db.open();

		item.setUpdated(new Date());
		item.setListId(MSSApplication.getPreferences().getSmartlistId());
		item.setAmount(item.getAmount() == 0 ? 1 : item.getAmount());

		db.saveSmartlistItem(item);
		db.setSmartlistItemFavorite(item, item.isFavorite());

		db.close();

		reloadData();
	}

	/**
	 * The add button and the action bar's edit button exist only in SHOPLIST mode; edit mode
	 * itself is left unchanged when switching modes.
	 */
	private void setListMode(ListMode listMode){
		this.listMode = listMode;

		getView().findViewById(R.id.shoplist_footer_add_button).setVisibility(listMode == ListMode.SHOPLIST ? View.VISIBLE : View.INVISIBLE);

		if(!isInShop()){
			getView().findViewById(R.id.shoplist_footer_checkall_button).setVisibility(listMode == ListMode.SHOPLIST ? View.VISIBLE : View.INVISIBLE);
		}

		ActionBar actionBar = (ActionBar)getActivity().findViewById(R.id.actionbar);
		if(listMode != ListMode.SHOPLIST){
			actionBar.removeRightButton();
		}else{
			actionBar.createRightButton(getString(R.string.edit), new View.OnClickListener() {
				public void onClick(View v) {
					toggleEditMode();
				}
			});
		}

		reloadData();
		setIconsFooter(listMode);
	}

	/**
	 * The active mode's button shows its pressed icon and is disabled so it cannot be chosen
	 * again; the other two show normal icons and stay enabled.
	 */
	private void setIconsFooter(ListMode listMode){

		ImageButton list = (ImageButton)getActivity().findViewById(R.id.shoplist_footer_list_button);
		ImageButton favorites = (ImageButton)getActivity().findViewById(R.id.shoplist_footer_favorites_button);
		ImageButton history = (ImageButton)getActivity().findViewById(R.id.shoplist_footer_history_button);

		switch(listMode){
		case SHOPLIST:
			list.setImageResource(R.drawable.ic_shoplist_list_pre);
			favorites.setImageResource(R.drawable.ic_shoplist_star_footer_nor);
			history.setImageResource(R.drawable.ic_shoplist_history_nor);
			list.setEnabled(false);
			favorites.setEnabled(true);
			history.setEnabled(true);
			break;
		case FAVORITE:
			list.setImageResource(R.drawable.ic_shoplist_list_nor);
			favorites.setImageResource(R.drawable.ic_shoplist_star_footer_pre);
			history.setImageResource(R.drawable.ic_shoplist_history_nor);
			list.setEnabled(true);
			favorites.setEnabled(false);
			history.setEnabled(true);
			break;
		case HISTORY:
			list.setImageResource(R.drawable.ic_shoplist_list_nor);
			favorites.setImageResource(R.drawable.ic_shoplist_star_footer_nor);
			history.setImageResource(R.drawable.ic_shoplist_history_pre);
			list.setEnabled(true);
			favorites.setEnabled(true);
			history.setEnabled(false);
			break;
		}	
	}


	/**
	 * Selects which rows reloadData builds and which footer and action bar controls are shown.
	 */
	public enum ListMode {
		SHOPLIST,
		FAVORITE,
		HISTORY
	}

}
