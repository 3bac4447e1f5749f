/*
 * Shows a paged list of action feeds filtered by module ("all", "shopping", "pay", couponing or
 * list). Each resume or filter change clears the list and requests pages from the start. The
 * footer view loads the next page at offset plus pageSize from the last response, and it hides
 * once the adapter holds at least the reported total. Tapping an item runs a detail request
 * through a call queue: each call's listener stores a shopping or pay detail in a field, and the
 * queue listener shows both in a DialogBill once the queue finishes. All network requests run on
 * new threads, and their results are applied on the UI thread.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.ActionFeedDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.models.feed.ActionFeed;
import com.jalvefen.smartbip.android.models.feed.DetailPayFeed;
import com.jalvefen.smartbip.android.models.feed.DetailShoppingFeed;
import com.jalvefen.smartbip.android.models.feed.Feed;
import com.jalvefen.smartbip.android.services.feed.FeedService;
import com.jalvefen.smartbip.android.services.feed.api.DetailFeedCall;
import com.jalvefen.smartbip.android.services.feed.api.FeedCall;
import com.jalvefen.smartbip.android.ui.widgets.DialogBill;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.libs.security.Security;

import java.util.List;

@SuppressWarnings("deprecation")
public class FeedsActivity extends Activity {
	
	//Module available
    private static final String MODULE_COUPONING = "couponing";
    private static final String MODULE_LIST = "list";
    protected SimpleDtoAdapter<ActionFeed, ActionFeedDto> adapter;
    private ListView listView;
    //paging
    private int total;
    private int offset;
    private int pageSize;
    /**
     * Detail results are kept here between the per-call callback and the queue-finished callback.
     * They are null when not fetched and cleared when the bill dialog is dismissed.
     */
    private DetailShoppingFeed detailShoppingFeed;
    private DetailPayFeed detailPayFeed;
    /**
     * The footer works as the load-more control and is hidden once every item is loaded.
     */
    private View footerView;
    /**
     * Current filter, changed by filterClick and passed to every page request.
     */
    private String module;
    //service
    final FeedService feedService = Manager.getServiceFactory().getFeedService();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // All views, the adapter and the footer are created only when the permission check passes.
        if (!Security.permissionDenied(this)) {
        	setContentView(R.layout.activities_activity);
            
            adapter = new SimpleDtoAdapter<ActionFeed, ActionFeedDto>(this);
            // Starts on the "all" filter to match the All toggle, which is checked just below.
            module = "all";
            
            //default state
            ((ToggleButton)findViewById(R.id.activities_all_button)).setChecked(true);
            //action feeds listview
            listView = (ListView)findViewById(R.id.action_feed_listview);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because ListView attaches it itself as a footer.
            footerView = inflater.inflate(R.layout.footer_listview, null);
            footerView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    //footer clicked
                    requestFeed(module);
                    
                    
                }
            });
            // The footer is added before setAdapter; older Android versions only accept footers
            // added before the adapter is set.
            listView.addFooterView(footerView);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            	@Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item's DTO wraps the ActionFeed whose detail is then fetched.
                    ActionFeedDto dto = adapter.getItem(position);
                    ActionFeed actionFeed = dto.getItem();
                    showDetailBill(actionFeed);
                }

            });
		}
    }

    /**
     * Every resume restarts from the first page, so returning from another screen drops any extra
     * pages that had been loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //reset the listview
        resetListView();
        requestFeed(module);
        
    }
    
    //*******************************************************************************
    //event handling
    //*******************************************************************************

	public void onActivitiesFilterButtonClick(View view) {
        filterClick(view);
    }
    
	//*******************************************************************************
    //internal logic
    //*******************************************************************************
	
	private void showDetailBill(final ActionFeed actionFeed){
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        // callback
        final CallListener callListener = new CallListener() {

            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                DetailFeedCall detailCall = (DetailFeedCall)call;
                // The call tag selects which detail field is filled. Tags other than "shopping"
                // and "pay" leave both fields unchanged.
                if(detailCall.getTag().equals("shopping")){
                    detailShoppingFeed = (DetailShoppingFeed)detailCall.getDetailFeed();
                }
                if(detailCall.getTag().equals("pay")){
                    detailPayFeed = (DetailPayFeed)detailCall.getDetailFeed();
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showDialog(FeedsActivity.this, getString(R.string.feed_network_error), null);
                    }
                });
            }
        };
        
        final CallQueueListener queueListener = new CallQueueListener(){

            @Override
            public void onFinish(final CallQueue queue) {
                super.onFinish(queue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        queue.setListener(null);
                        // Either detail may still be null if its call was not made or failed.
                        DialogBill dialog = new DialogBill(FeedsActivity.this, detailShoppingFeed, detailPayFeed);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing both details on dismiss keeps the next bill from
                                // showing data from the previously tapped item.
                                detailShoppingFeed = null;
                                detailPayFeed = null;
                            }
                        });
                    }
                });
                
            }
            
        };
        // run the network call off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                feedService.getFeedDetail(actionFeed, callListener, queueListener);
            }
        }).start();

    }
	
	/**
	 * Empties the adapter and zeroes the paging fields so the next requestFeed starts at offset 0.
	 * The footer is shown again because the new list may have more pages.
	 */
	private void resetListView() {
		adapter.clear();
		total = 0;
		pageSize = 0;
		offset = 0;
		adapter.notifyDataSetChanged();
		footerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The parameter shadows the module field and is copied into a final local so the worker thread
	 * can use it.
	 */
	private void requestFeed(String module) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        // callback
        final CallListener listener = new CallListener() {

            @Override
            public void onFinish(final AbstractCall call) {

                super.onFinish(call);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	dialog.dismiss();
                        FeedCall feedCall = (FeedCall)call;
                        Feed feed = feedCall.getFeed();
                        // The paging fields are replaced by the response's values and decide where
                        // the next footer request starts.
                        total = feed.getTotal();
                        offset = feed.getOffset();
                        pageSize = feed.getPageSize();
                        
                        List<ActionFeed> actions = feed.getActions();
                        for (ActionFeed actionFeed : actions) {
                        	adapter.add(new ActionFeedDto(actionFeed));
                        }
                        adapter.notifyDataSetChanged();
                        // With a total of 45 and pages of 20, the count reaches 20, then 40, then
                        // 45; only at 45 is the footer hidden.
                        if (adapter.getCount() >= total) {
                            //all items
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(AbstractCall call) {

                super.onError(call);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();
                        // A load error shows a dialog whose button finishes the activity, so the
                        // user leaves the screen instead of retrying.
                        DialogHelper.showDialog(FeedsActivity.this, getString(R.string.feed_network_error),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        FeedsActivity.this.finish();
                                    }

                                });
                    }

                });
            }
        };
        // run the network call off the UI thread
        final String m = module;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The start position is the last response's offset plus its page size, or 0 right
                // after a reset.
                feedService.getFeeds(m, offset + pageSize, listener);
            }

        }).start();

    }
	
	/**
	 * Every child of the filters layout is cast to ToggleButton and unchecked, so that layout must
	 * contain only toggle buttons. Then the clicked button is checked and its id is mapped to a
	 * module. An unrecognised id keeps the previous module, but the list is still reset and
	 * reloaded.
	 */
	public void filterClick(View view) {
        /*
         * Set module filter
         */
        LinearLayout layout = (LinearLayout)findViewById(R.id.activities_filters_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            ToggleButton b = (ToggleButton) layout.getChildAt(i);
            b.setChecked(false);
        }
        ((ToggleButton)view).setChecked(true);
        
        //set module
        if (view.getId() == R.id.activities_all_button) {
            module = "all";
        }
        else if (view.getId() == R.id.activities_shopping_button) {
            
            module = "shopping";
        }
        else if (view.getId() == R.id.activities_pay_button) {
            module = "pay";
            
        }
        else if(view.getId() == R.id.activities_couponing_button){
            module = MODULE_COUPONING;
        }
        else if(view.getId() == R.id.activities_list_button){
            module = MODULE_LIST;
        }

        //reset list
        resetListView();

        // ask for feed
        requestFeed(module);
        

    }

	
}
