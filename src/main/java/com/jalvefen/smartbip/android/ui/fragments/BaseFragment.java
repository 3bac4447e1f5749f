/*
 * Base for fragments that set up the action bar on resume. Inside a FragmentContainerActivity the
 * container is notified instead; otherwise the fragment calls setupActionBar itself.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.support.v4.app.Fragment;

import com.jalvefen.smartbip.android.ui.FragmentContainerActivity;

public abstract class BaseFragment extends Fragment {

	public abstract void setupActionBar();
	
	public abstract void setupOnSelectedFragment();
	
	public void onResume() {
		if (getActivity() instanceof FragmentContainerActivity) {
			((FragmentContainerActivity)getActivity()).onFragmentResumed(this);
		} else {
			setupActionBar();
		}
		
		super.onResume();
	}
	
}
