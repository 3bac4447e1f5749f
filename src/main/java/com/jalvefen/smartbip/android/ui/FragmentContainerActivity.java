/*
 * Callback contract for activities that host fragments and learn when one resumes.
 */
package com.jalvefen.smartbip.android.ui;

import com.jalvefen.smartbip.android.ui.fragments.BaseFragment;

public interface FragmentContainerActivity {
	
	void onFragmentResumed(BaseFragment fragment);
	
}
