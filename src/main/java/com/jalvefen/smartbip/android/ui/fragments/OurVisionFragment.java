/*
 * Shows a fixed information layout with no logic. On each resume, when hosted in
 * HomeSlidingMenuActivity, it closes the sliding menu so the content is visible.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.app3.android.log.Log;

/**
 * Fragmento che mostra le informazioni "La nostra visione".
 * 
 */
public class OurVisionFragment extends Fragment {

	private static final String TAG = OurVisionFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
        // Inflated with a null parent, so no container layout parameters are applied.
        View view = inflater.inflate(R.layout.ourvision_fragment, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
	}

	private void showAboveView() {

		if (getActivity() instanceof HomeSlidingMenuActivity) {
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
		}
	}
	

}
