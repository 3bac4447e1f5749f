/*
 * Adjusts the library settings screen. Action bar and registration button setup are replaced with
 * no-ops. Help is shown as an HTML dialog read from a raw resource. Changing the fidelity card
 * opens the card update screen with its skip option flagged hidden.
 */
package it.auchan.cassaxpress.ui;

import android.os.Bundle;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.SettingsFragment;

import it.app3.android.libs.helpers.ResourcesHelper;
import it.auchan.cassaxpress2.R;

public class AuchanSettingsFragment extends SettingsFragment {

    /**
     * The empty bodies replace the base behaviour, so neither setup step runs on this screen.
     */
    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void setupRegistrationButton() {
    }

    @Override
    protected void openHelp() {
        String html = ResourcesHelper.readTextRawResource(getResources(), R.raw.help);
        // No dialog appears if the raw help text cannot be read. The asset path serves as the base
        // for the HTML's styles.
        if (html != null) {
            DialogHelper.showHTMLDialog(getActivity(), getString(R.string.help), html, getString(R.string.close), null, "file:///android_asset/help-css/", null);
        }
    }

    @Override
    protected void changeFidelityCard() {
        // The host is assumed to be HomeSlidingMenuActivity, since the cast below fails for any
        // other activity.
        Bundle bundle = new Bundle();
        bundle.putBoolean(UpdateRegisterFidelityCardFragment.EXTRA_HIDE_SKIP, true);
        ((HomeSlidingMenuActivity) getActivity()).switchContent(Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.UpdateFidelityFragment, bundle), 2);
    }
}
