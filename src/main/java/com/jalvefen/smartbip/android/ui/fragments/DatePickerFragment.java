/*
 * A date-picker dialog fragment: newInstance stores the listener and initial date, and
 * onCreateDialog hands them to a DatePickerDialog.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DatePickerFragment extends SherlockDialogFragment {

	private DatePickerDialog.OnDateSetListener dateListener;
	private int year, month, day;
	
	public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
		DatePickerFragment instance = new DatePickerFragment();
		instance.dateListener = listener;
		instance.year = year;
		// Passed straight to DatePickerDialog, so the month must follow its zero-based numbering.
		instance.month = month;
		instance.day = day;
		
		return instance;
	}
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatePickerDialog(getActivity(), dateListener, year, month, day);
	}
}
