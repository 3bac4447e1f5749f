/*
 * Shows a paged list of the user's coupons, filtered by type "current" or "used". A footer row
 * loads the next page, and pull-to-refresh reloads from the start. Each load shows a progress
 * dialog and asks the couponing service, on a worker thread, for the page at offset + pageSize.
 * Back on the UI thread it stores the total, offset, page size and coupons from the returned
 * header and appends them to the adapter. Hosted in CouponsActivity, it reloads on every resume
 * and shows the use and filter controls. In ShoppingContainerActivity those controls are hidden,
 * and loading starts on the first setupOnSelectedFragment call.
 */
package com.jalvefen.smartbip.android.ui.couponing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.CouponDto;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.couponing.Coupon;
import com.jalvefen.smartbip.android.models.couponing.CouponHeader;
import com.jalvefen.smartbip.android.services.couponing.CouponingService;
import com.jalvefen.smartbip.android.services.couponing.api.CouponsCall;
import com.jalvefen.smartbip.android.services.couponing.impl.CouponingServiceListener;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.ShoppingContainerActivity;
import com.jalvefen.smartbip.android.ui.fragments.BaseFragment;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.DialogDetailCoupon;
import com.jalvefen.smartbip.android.ui.widgets.pulltorefresh.PullToRefreshAttacher;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;

import java.util.List;

public class CouponsFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener {

	private PullToRefreshAttacher pullToRefreshAttacherCoupons;
	private SimpleDtoAdapter<Coupon, CouponDto> adapter;
	/**
	 * The server's paging values from the last response; the next request starts at offset +
	 * pageSize.
	 */
	private int total;
	private int offset;
	private int pageSize;
	private List<Coupon> coupons;
	private String type;
	protected final CouponingService couponingService;
	private View footerView;
	/**
	 * Stays true until the first selection in the container host triggers the initial load.
	 */
	private boolean firstSynchro;
	
	public CouponsFragment() {
		// The filter sent with each request; it defaults to "current" and the filter buttons
		// change it.
		this.type = "current";
		this.firstSynchro = true;
		this.couponingService = Manager.getServiceFactory().getCouponingService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coupons_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new SimpleDtoAdapter<Coupon, CouponDto>(getActivity());
		final ListView listView = (ListView) getView().findViewById(R.id.coupon_listview);
		// Clicking the footer requests the next page without clearing the list.
		footerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_listview, null);
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				requestCoupon();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				CouponDto couponDto = adapter.getItem(position);
				// Taps on a row open a detail dialog for that row's coupon.
				DialogDetailCoupon dialogDetailCoupon = new DialogDetailCoupon(getActivity(), couponDto.getItem()); 
				dialogDetailCoupon.show();
			}
		});
		// Only these two hosts supply an attacher, and setRefreshableView below needs one of them.
		if (getActivity() instanceof CouponsActivity) {
			pullToRefreshAttacherCoupons = ((CouponsActivity) getActivity()).getPullToRefreshAttacher();
		} else if (getActivity() instanceof ShoppingContainerActivity) {
			pullToRefreshAttacherCoupons = ((ShoppingContainerActivity) getActivity()).getPullToRefreshAttacherCoupons();
		}
		pullToRefreshAttacherCoupons.setRefreshableView(listView, this);
		
		// Inside the shopping container, the use-coupon button and the filters are hidden.
		if((getActivity() instanceof ShoppingContainerActivity) ) {
			getView().findViewById(R.id.coupon_use_layout).setVisibility(View.GONE);
			getView().findViewById(R.id.coupons_filters_layout).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.coupon_use_layout).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.coupons_filters_layout).setVisibility(View.VISIBLE);

			getView().findViewById(R.id.coupon_use_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					getActivity().startActivity(new Intent(getActivity(), Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.CouponingStartScanner)));
				}
			});
			getView().findViewById(R.id.coupons_filters_new_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					type = "current";
					v.setSelected(true);
					v.setPressed(true);
					// Changing the filter clears the list and loads the first page for the new
					// type.
					resetListAndRequestCoupons();
				}
			});
			getView().findViewById(R.id.coupons_filters_used_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					type = "used";
					resetListAndRequestCoupons();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the standalone activity reloads on resume; in the container, loading is driven by
		// setupOnSelectedFragment.
		if (getActivity() instanceof CouponsActivity) {
			resetListAndRequestCoupons();
		}
	}

	@Override
	public void setupActionBar() {
		((ActionBar) getActivity().findViewById(R.id.actionbar)).removeLeftButton();
		((ActionBar) getActivity().findViewById(R.id.actionbar)).removeRightButton();
	}

	@Override
	public void setupOnSelectedFragment() {
		if(firstSynchro) {
			resetListAndRequestCoupons();
			firstSynchro = false;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Pull is disabled until pullToRefreshFinish re-enables it on success or error, so a
		// second pull cannot start a parallel load.
		pullToRefreshAttacherCoupons.setEnabled(false);
		resetListAndRequestCoupons();
	}
	
	public void pullToRefreshFinish() {
		if (pullToRefreshAttacherCoupons != null) {
			pullToRefreshAttacherCoupons.setRefreshComplete();
			pullToRefreshAttacherCoupons.setEnabled(true);
		}
	}
	
	private void resetListAndRequestCoupons() {
		// Zeroing offset and pageSize makes the next request start at 0; total is reset until the
		// response arrives.
		adapter.clear();

		total = 0;
		pageSize = 0;
		offset = 0;
		adapter.notifyDataSetChanged();
		requestCoupon();
	}

	private void requestCoupon() {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
		final CouponingServiceListener listener = new CouponingServiceListener() {
			@Override
			public void onSuccess(final AbstractCall call) {
				ViewHelper.runOnUiThread(CouponsFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						pullToRefreshFinish();
						
						//take the coupon list from response call
						CouponHeader couponHeader = ((CouponsCall) call).getCouponHeader();
						// These values replace the paging state, and coupons holds only this page,
						// which reloadData appends.
						total = couponHeader.getTotal();
						offset = couponHeader.getOffset();
						pageSize = couponHeader.getPageSize();
						coupons = couponHeader.getCoupons();
						
						reloadData();
					}
				});
			}

			@Override
			public void onError(final String message, final AbstractCall call) {
				ViewHelper.runOnUiThread(CouponsFragment.this, new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						pullToRefreshFinish();
						// In CouponsActivity the dialog button closes the activity; in the
						// container it only closes the dialog.
						DialogHelper.showDialog(getActivity(), message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								if(getActivity() instanceof CouponsActivity) {
										getActivity().finish();
								}
							}
						});
					}
				});
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fields are read on the worker thread at call time: a reset gives 0 + 0 = 0,
				// and a response with offset 20 and pageSize 10 makes the next request ask for 30.
				couponingService.requestCoupons(offset + pageSize, type, listener);
			}
		}).start();
	}

	private void reloadData() {
		// Rows are appended, not replaced; only resetListAndRequestCoupons clears the adapter.
		for (Coupon coupon : coupons) {
			adapter.add(new CouponDto(coupon, false));
		}
		adapter.notifyDataSetChanged();
		// The footer hides once the loaded rows reach the total; for example, with a total of 25,
		// pages of 10, 10 and 5 give 25 rows and the footer disappears.
		footerView.setVisibility(adapter.getCount() >= total ? View.GONE : View.VISIBLE);
	}
}
