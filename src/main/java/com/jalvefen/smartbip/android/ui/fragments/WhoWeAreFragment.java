/*
 * Shows a static layout and, each time it resumes inside a HomeSlidingMenuActivity, closes the
 * sliding menu so the content is visible.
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

public class WhoWeAreFragment extends Fragment {
	private static final String TAG = WhoWeAreFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "fragment created");
		return inflater.inflate(R.layout.whoweare_fragment, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		showAboveView();
	}

	private void showAboveView() {
		if (getActivity() instanceof HomeSlidingMenuActivity)
			((HomeSlidingMenuActivity) getActivity()).getSlidingMenu().showContent();
	}
}
