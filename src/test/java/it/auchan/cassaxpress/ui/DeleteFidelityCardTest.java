/*
 * Tests deleting the loyalty card from settings. With a card stored, the change-card form shows
 * it, labels its button as an update and shows the delete button. Deleting clears the card at
 * once, and confirming the success alert returns to the house fragment. After that, the shopping
 * action only raises the not-registered alert.
 */
package it.auchan.cassaxpress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.Home;
import com.jalvefen.smartbip.android.ui.fragments.HouseFragment;

import it.auchan.cassaxpress2.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

public class DeleteFidelityCardTest extends AppTest {

	@Test
	public void deletedCardStopsShopping() {
		// The card is stored before home opens, so the change-card form opens filled and in update
		// mode.
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Settings);
		Waits.settle();
		home.findViewById(R.id.change_fidelity_button).performClick();
		Waits.settle();
		assertEquals(Customer.SCIREA_CARD, ((EditText) home.findViewById(R.id.edittext_card_number)).getText().toString());
		assertEquals(home.getString(R.string.update_card), ((Button) home.findViewById(R.id.register_card_button)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.delete_card_button).getVisibility());

		home.findViewById(R.id.delete_card_button).performClick();
		// The card is cleared as soon as delete is pressed, before the success alert is confirmed.
		assertNull(MSSApplication.getPreferences().getAppId());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.delete_card_success), Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.settle();
		// Confirming the success alert puts the house fragment in the content frame.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HouseFragment);

		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Shopping);
		// Without a card, shopping shows the not-registered alert.
		assertEquals(home.getString(R.string.error_fidelity_card_not_registered),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity is started.
		assertNull(Shadows.shadowOf(home).getNextStartedActivity());
	}
}
