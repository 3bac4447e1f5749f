/*
 * Opens the loyalty-card commitments through the menu's Commitment action and checks the six rows.
 * Each row is numbered 1 to 6 and has the same title, an "Impegno n" subtitle and a hidden
 * secondary text; the first and last rows' main texts are checked.
 */
package it.auchan.cassaxpress.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.Home;

import it.auchan.cassaxpress2.R;

import org.junit.Test;

import testsupport.AppTest;
import testsupport.Screens;

/** The loyalty-card commitments. No menu row leads there, so the screen is opened by the
 * menu's own Commitment action. */
public class CardCommitmentTest extends AppTest {
	@Test
	public void showsTheSixCommitments() {
		HomeSlidingMenuActivity home = Home.open();
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Commitment);
		testsupport.Waits.settle();
		// The layout is looked up in the view of the fragment currently in home's content, not in
		// the activity.
		ViewGroup layout = (ViewGroup) Home.content(home).getView().findViewById(R.id.commitments_layout);
		assertEquals(6, layout.getChildCount());
		// i runs from 1 and the child read is i - 1, so child 0 must show "1".
		for (int i = 1; i <= 6; i++) {
			View c = layout.getChildAt(i - 1);
			assertEquals("" + i, Screens.text(c, R.id.commitment_number_textview));
			assertEquals("I nostri impegni", Screens.text(c, R.id.commitment_title_textview));
			assertEquals("Impegno " + i, Screens.text(c, R.id.commitment_subtitle_textview));
			assertEquals(View.GONE, c.findViewById(R.id.commitment_content_secondary_textview).getVisibility());
		}
		assertEquals("Prezzi chiari su ogni prodotto.", Screens.text(layout.getChildAt(0), R.id.commitment_content_principal_textview));
		assertEquals("Dati personali trattati con cura.", Screens.text(layout.getChildAt(5), R.id.commitment_content_principal_textview));
	}
}
