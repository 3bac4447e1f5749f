/*
 * Adapts the end-of-shopping screen. setupUi fits the action-bar logo, hides the divider, shows a
 * thank-you greeting and hides the payment button. Choosing to pay at the lane simply closes the
 * screen.
 */
package it.auchan.cassaxpress.ui.shopping;

import android.widget.ImageView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.ui.EndShoppingActivity;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.auchan.cassaxpress2.R;

public class AuchanEndShoppingActivity extends EndShoppingActivity {

	@Override
	public void setupUi() {
		// Set action bar
		ActionBar actionbar = (ActionBar) ViewHelper.find(this, R.id.actionbar);
		// The logo and divider changes are skipped when the layout has no action bar.
		if (actionbar != null) {
			((ImageView) ViewHelper.find(actionbar, R.id.actionbar_logo_imageview)).setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Hide divider view
			ViewHelper.setVisible(actionbar, R.id.actionbar_divider_view, false);
		}
		// Set name of User if available
		String firstName = MSSApplication.retrieveUser() != null ? MSSApplication.retrieveUser().getFirstname() : null;
		// When the user has a first name X, the text is the thank-you string, one space, then X.
		// With no user or a null name, only the thank-you string is shown.
		ViewHelper.setText(this, R.id.endshop_user_name_textview, getString(R.string.thankyou) + (firstName != null ? " " + firstName : ""));
		// Hide pay button
		ViewHelper.setVisible(this, R.id.endshop_payment_button, false);
	}

	@Override
	protected void payInShopLane() {
		// Paying at the lane ends here with close() and nothing else.
		close();
	}
	
}
