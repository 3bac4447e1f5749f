/*
 * Shows a list of filters that can be switched on and off, under a header with a date picker
 * button, a search field and a search button, and stores each choice in the promo service. The
 * date starts as today, and each later pick goes through updateData, which saves the date fields,
 * sets the service's date filter and updates the header label. Every edit to the search field is
 * written to the service. Tapping a row switches that filter in the service and redraws the list.
 * The list stays empty until fillFilters rebuilds it on the UI thread, and that needs
 * onViewCreated to have run first, because it uses the adapter.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.dto.FilterDto;
import com.jalvefen.smartbip.android.dto.FilterSectionDto;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.wishlist.Category;
import com.jalvefen.smartbip.android.models.wishlist.Filter;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.log.Log;

import java.util.Calendar;
import java.util.List;

public class FilterFragment extends Fragment {
	private static final String TAG = FilterFragment.class.getSimpleName();
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Every picker opened from the header gets this listener, so a picked date takes the same path
	 * through updateData as the first one.
	 */
	private final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			updateData(year, monthOfYear, dayOfMonth);
		}
	};
	/**
	 * Last chosen date, with a zero-based month; the picker opens on these values.
	 */
	private int year;
	private int month;
	private int day;
	private SimpleDtoAdapter<Filter, FilterDto> adapter;
	private View header;
	
	/**
	 * Filters, search text and date are all kept in this service rather than in the fragment, so
	 * the fragment only mirrors and edits them.
	 */
	protected final PromoService promoService = Manager.getServiceFactory().getPromoService();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanced) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.filter_fragment, null);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// header
		adapter = new SimpleDtoAdapter<Filter, FilterDto>(getActivity());
		ListView listview = (ListView) v.findViewById(R.id.filter_listview);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header = inflater.inflate(R.layout.filter_header_listview, null);
		// The header is added as not selectable, so it takes list position 0 and never reaches the
		// item click handler.
		listview.addHeaderView(header, null, false);
		listview.setAdapter(adapter);
		
		// set date picker listener
		header.findViewById(R.id.filter_header_pick_date_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment newFragment = DatePickerFragment.newInstance(dateListener, year, month, day);
				newFragment.show(getActivity().getSupportFragmentManager(), null);
			}
		});
		// toggle the clicked filter
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// getItemAtPosition on the ListView counts the header, so the position needs no
				// offset here.
				promoService.switchFilter(((FilterDto) parent.getItemAtPosition(position)).getItem());
				// Redraws the rows after the service state changed.
				adapter.notifyDataSetChanged();
			}
		});
		final EditText searchEdittext = (EditText) header.findViewById(R.id.filter_footer_editext);
		// The stored text is set before the watcher is added, so filling the field does not write
		// the same value back to the service.
		searchEdittext.setText(promoService.getSearchFilter());
		searchEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke; nothing else is triggered until the search button is
				// tapped.
				promoService.setSearchFilter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// nop
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// nop
			}
		});
		// set search texview button
		header.findViewById(R.id.filter_footer_start_search_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the keyboard before the sliding menu is closed.
				imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
				showAboveView();
			}
		});
		
		// Each time the view is built, the date filter is reset to today, replacing any date
		// stored earlier.
		updateData(year, month, day);
	}
	
	/**
	 * Months are zero-based, as in Calendar and DatePicker, so 0 is January. Only year, month and
	 * day are set, so the stored date keeps the current time of day. The header view must have
	 * been created, since the label is looked up through it.
	 */
	private void updateData(final int iYear, final int iMonth, final int iDay) {
		// Saving the fields first makes the next picker open on this date.
		year = iYear;
		month = iMonth;
		day = iDay;
		Calendar calendar = Calendar.getInstance();
		calendar.set(iYear, iMonth, iDay);
		promoService.setDateFilter(calendar.getTime());
		((TextView) header.findViewById(R.id.filter_header_data_textview)).setText(ConverterHelper.formatFromDatePickerFilter(
																																												 year, month, day));
	}
	
	/**
	 * Can be called from any thread, because the work is posted to the UI thread, where the
	 * adapter is cleared and refilled. Each group that has items adds a section title followed by
	 * one row per item. A group with no items adds nothing, so with all three empty only the
	 * header remains.
	 */
	public void fillFilters() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.clear();
				// The two calls pass opposite flags and fill the first two sections.
				final List<Flyer> flyers = promoService.getFlyers(true, false);
				final List<Flyer> specials = promoService.getFlyers(false, true);
				final List<Category> categories = promoService.getCategories();
				if (!flyers.isEmpty()) {
					adapter.add(new FilterSectionDto(getString(R.string.filter_valid_flyers)));
					for (Flyer flyer : flyers) {
						adapter.add(new FilterDto(flyer));
					}
				}
				if (!specials.isEmpty()) {
					adapter.add(new FilterSectionDto(getString(R.string.filter_special_flyers)));
					for (Flyer flyer : specials) {
						adapter.add(new FilterDto(flyer));
					}
				}
				if (!categories.isEmpty()) {
					adapter.add(new FilterSectionDto(getString(R.string.filter_categories)));
					for (Category category : categories) {
						adapter.add(new FilterDto(category));
					}
				}
				// A single redraw after all rows are added.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Closes the sliding menu each time the fragment returns, so its content is visible.
		showAboveView();
	}
	
	private void showAboveView() {
		// Does nothing when another kind of activity hosts the fragment.
		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
		}
	}
}
