/*
 * Makes the left action-bar button of the open-shopping screen a close icon that finishes the
 * activity.
 */
package it.auchan.cassaxpress.ui.shopping;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvefen.smartbip.android.ui.OpenShoppingActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.auchan.cassaxpress2.R;

public class AuchanOpenShoppingActivity extends OpenShoppingActivity {

	@Override
	protected void setupActionbar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Layouts without an action bar get no close button at all.
		if (actionBar != null) {
			actionBar.createLeftButton(R.drawable.ic_close, new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
}
