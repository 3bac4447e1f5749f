/*
 * Shows the detail of a shop advice. A list carries it: a non-selectable header holds the image,
 * title, subtitle and HTML content, then come rows of related advices grouped two per row, then a
 * sliding-menu footer. The advice either arrives ready-made as a serialized argument or is fetched
 * from the shop service on a background thread, using only an id and a type, and the result is
 * applied on the UI thread. Both paths end in fillAdvice, which needs the header and adapter built
 * in onViewCreated.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.MultipleAdviceDto;
import com.jalvefen.smartbip.android.dto.MultipleAdviceSectionDto;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.MultipleAdvice;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.jalvefen.smartbip.android.services.shop.ShopService;
import com.jalvefen.smartbip.android.services.shop.api.AdviceDetailCall;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.FooterSlideMenu;
import com.squareup.picasso.Picasso;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class AdviceDetailFragment extends Fragment {

	protected static final String TAG = AdviceDetailFragment.class.getSimpleName();
	
	public static final String EXTRA_ADVICE 			= "ExtraAdvice";
	public static final String EXTRA_ID_ADVICE_INT 		= "ExtraIdAdviceInt";
	public static final String EXTRA_ADVICE_TYPE 		= "ExtraAdviceType";

	/**
	 * The id and type come from the serialized advice or from the separate id and type arguments,
	 * and they are what the detail request sends.
	 */
	private int adviceId;
	
	protected ShopAdvice.Type type;
	
	protected final ShopService shopService = Manager.getServiceFactory().getShopService();
		
	/**
	 * Created in onViewCreated before any fill, because fillAdvice clears and repopulates it.
	 */
	protected SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto> adapter;
	
	private View header;
	
	private ShopAdvice advice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savdInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.advice_detail_fragment, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.adapter = new SimpleDtoAdapter<MultipleAdvice, MultipleAdviceDto>(getActivity());
		
		ListView list = (ListView)view.findViewById(R.id.advice_detail_listview);

		this.header = LayoutInflater.from(this.getActivity()).inflate(R.layout.advice_detail_header_listview, null);
		// Passing false makes the header unselectable, so tapping the detail text does not act as
		// a list item click.
		list.addHeaderView(this.header, null, false);
		
		list.addFooterView(new FooterSlideMenu(getActivity()));
		list.setAdapter(adapter);

		// Recupero le informazioni di questo consiglio di spesa
		
		if (getArguments().containsKey(EXTRA_ADVICE)) {
			advice = (ShopAdvice)getArguments().getSerializable(EXTRA_ADVICE);
			adviceId = advice.getId();
			type = advice.getType();
			
			// Riempimento campi
			fillAdvice();
		} else {
			adviceId = getArguments().getInt(EXTRA_ID_ADVICE_INT);
			type = (ShopAdvice.Type)getArguments().getSerializable(EXTRA_ADVICE_TYPE);
			
			requestDetailAdvice(view);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		showAboveView();
		
		// The analytics screen name depends on the type: INITIATIVE reports the initiative screen,
		// and any other value, null included, reports the advice screen.
		AnalyticsHelper.sendAppView(getActivity(), type == ShopAdvice.Type.INITIATIVE ? getString(R.string.ga_screen_initiative_detail) : getString(R.string.ga_screen_advice_detail));
	}
	
	private void requestDetailAdvice(View view) {

		// Both the finish and the error callbacks dismiss this dialog. Each one posts its work to
		// the UI thread because the service call runs on the thread started below.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));
		final CallListener listener = new CallListener() {
			
			@Override
			public void onFinish(final AbstractCall call) {
				super.onFinish(call);
				
				ViewHelper.runOnUiThread(AdviceDetailFragment.this, new Runnable() {
					
					public void run() {
						dialog.dismiss();
						// The call is cast to AdviceDetailCall to read the loaded advice, which
						// replaces the field before the header and list are filled.
						advice = ((AdviceDetailCall)call).getShopAdvice();
						fillAdvice();
					}
				});
			}
			
			public void onError(final AbstractCall call) {
				super.onError(call);
				
				ViewHelper.runOnUiThread(AdviceDetailFragment.this, new Runnable() {
					
					public void run() {
						dialog.dismiss();
						DialogHelper.showDialog(getActivity(), getString(R.string.network_error), null);
					}
				});
			}
		};
		
		new Thread(new Runnable() {
			
			public void run() {
				shopService.requestDetailAdvice(adviceId, type, listener);
			}
		}).start();
	}
	
	private void fillAdvice() {
		
		fillAdviceHeaderData();
		
		this.adapter.clear();
		
		if (advice.getRelated() != null) {
			// Related advices go two per row after one section header. For example, five related
			// items give i = 0, 2, 4 and rows [0,1], [2,3], [4], the last row holding one item. A
			// null related list leaves the list empty apart from the header.
			for (int i = 0; i < advice.getRelated().size(); i+=2) {
				
				if (i == 0) {
					// Aggiunge la sezione
					MultipleAdviceSectionDto section = new MultipleAdviceSectionDto(null, getString(R.string.shop_advice_related));
					this.adapter.add(section);
				}
				
				MultipleAdvice multiple = new MultipleAdvice();
				List<ShopAdvice> items = new ArrayList<ShopAdvice>();
				items.add(advice.getRelated().get(i));
				
				if (i+1 < advice.getRelated().size()) {
					// Aggiungo il secondo consiglio di spesa
					items.add(advice.getRelated().get(i+1));
				}
				multiple.setItems(items);
				
				this.adapter.add(new MultipleAdviceDto(multiple));
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	private void fillAdviceHeaderData() {
		ImageView image = (ImageView)this.header.findViewById(R.id.advice_imageview);
		Picasso picasso = Picasso.with(getActivity());
		
		// The full image URL is preferred, and the thumbnail is used only when the image URL is
		// null or empty. With neither, the image view is left as it is.
		if (advice.getImageUrl() != null && !"".equals(advice.getImageUrl())) {
			picasso.load(advice.getImageUrl()).placeholder(R.drawable.banner_blank).into(image);
		} else if (advice.getThumbUrl() != null && !"".equals(advice.getThumbUrl())) {
			picasso.load(advice.getThumbUrl()).placeholder(R.drawable.banner_blank).into(image);
		}
		
		((TextView)this.header.findViewById(R.id.advice_title_textview)).setText(advice.getTitle());
		((TextView)this.header.findViewById(R.id.advice_subtitle_textview)).setText(advice.getSubtitle());
		((TextView)this.header.findViewById(R.id.advice_content_textview)).setText(Html.fromHtml(advice.getContent()));
	}
	
	/**
	 * Acts only when the host is a HomeSlidingMenuActivity, where it shows the content pane of its
	 * sliding menu.
	 */
	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity)getActivity()).getSlidingMenu().showContent();
		}
	}
	
}
