/*
 * Builds the side menu as grouped rows and routes taps on them. Group titles are rows with the
 * flag true and no action. Shopping, payment and coupon entries appear only while their service
 * reports enabled. The shopping label depends on whether a basket is stored. Taps with the
 * Commitment action open the commitment screen here, and all other actions go to the library
 * handler.
 */
package it.auchan.cassaxpress.ui;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.fragments.MenuListFragment;

import it.auchan.cassaxpress2.R;

import java.util.ArrayList;
import java.util.List;

public class AuchanMenuListFragment extends MenuListFragment {
    @Override
    protected List<MenuRow> createMenuListRow() {
        List<MenuRow> rows = new ArrayList<MenuRow>();

        // The first group title is a single space, which gives a blank heading above Home.
        rows.add(new MenuRow(" ", null, true, null));
        rows.add(new MenuRow(getString(R.string.menu_home), null, false, MenuRow.MenuAction.Home));

        rows.add(new MenuRow(getString(R.string.menu_cassaxpress), null, true, null));
        if (Manager.getServiceFactory().getShoppingService().isEnabled()) {
            // A stored basket id of 0 means no open shopping. Any other id, e.g. 57, labels the
            // row resume_shopping instead of start_new_shopping.
            boolean hasShopping = MSSApplication.getPreferences().getBasketId() != 0;
            String shoppingTitle = hasShopping ? getString(R.string.resume_shopping) : getString(R.string.start_new_shopping);
            rows.add(new MenuRow(shoppingTitle, null, false, MenuRow.MenuAction.Shopping));
        }
        if (Manager.getServiceFactory().getPaymentService().isEnabled()) {
            rows.add(new MenuRow(getString(R.string.pay_with_mobile), null, false, MenuRow.MenuAction.Payment));
        }

        if (Manager.getServiceFactory().getCouponingService().isEnabled()) {
            rows.add(new MenuRow(getString(R.string.coupons), null, false, MenuRow.MenuAction.Coupons));
        }

        // Settings is added unconditionally, after whichever service rows were enabled.
        rows.add(new MenuRow(getString(R.string.settings_title), null, false, MenuRow.MenuAction.Settings));

        rows.add(new MenuRow(getString(R.string.menu_auchan), null, true, null));
        rows.add(new MenuRow(getString(R.string.menu_shops), null, false, MenuRow.MenuAction.Shops));
        rows.add(new MenuRow(getString(R.string.menu_flyers), null, false, MenuRow.MenuAction.Flyers));

        rows.add(new MenuRow(getString(R.string.information), null, true, null));
        rows.add(new MenuRow(getString(R.string.menu_contact_us), null, false, MenuRow.MenuAction.Contacts));

        return rows;
    }

    @Override
    public void onClickMenuListener(MenuRow.MenuAction action) {
        // Only Commitment is handled locally, by switching to a new AuchanCardCommitmentFragment
        // with argument 1.
        switch (action) {
            case Commitment:
                switchFragment(new AuchanCardCommitmentFragment(), 1);
                break;
            default:
                super.onClickMenuListener(action);
                break;
        }
    }


}
