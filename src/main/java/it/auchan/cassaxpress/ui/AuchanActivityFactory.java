/*
 * Resolves each screen type to the concrete activity or fragment class this app shows for it.
 * Eleven types are mapped here, either to app-specific subclasses or to library classes used
 * unchanged. Every other type falls through to the default factory's mapping, and a null type
 * yields null. The settings and card screens ask a factory for classes by type rather than naming
 * them directly, so changing a mapping here changes which screen opens.
 */
package it.auchan.cassaxpress.ui;

import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.DefaultActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.fragments.WishlistFragment;

import it.auchan.cassaxpress.ui.shopping.AuchanBasketFragment;
import it.auchan.cassaxpress.ui.shopping.AuchanEndShoppingActivity;
import it.auchan.cassaxpress.ui.shopping.AuchanOpenShoppingActivity;
import it.auchan.cassaxpress.ui.shopping.AuchanOpenShoppingLandscapeActivity;
import it.auchan.cassaxpress.ui.shopping.AuchanShoppingScannerActivity;
import it.auchan.cassaxpress.ui.shopping.AuchanShoppingScannerLandscapeActivity;

/**
 * Only the listed types are overridden; the parent class supplies every other mapping.
 */
public class AuchanActivityFactory extends DefaultActivityFactory {


    @Override
    public Class<?> getClassFor(ActivityFactory.ActivityType type) {
        Class classz = null;
        // The null check must come first, because a switch on a null enum throws
        // NullPointerException.
        if (type == null)
            classz = null;
        else
            switch (type) {
                case Home:
                    // Home and SmartlistFragment map to library classes used unchanged, not app
                    // subclasses.
                    classz = HomeSlidingMenuActivity.class;
                    break;
                case MenuListFragment:
                    classz = AuchanMenuListFragment.class;
                    break;
                case SettingsFragment:
                    classz = AuchanSettingsFragment.class;
                    break;
                case UpdateFidelityFragment:
                    classz = UpdateRegisterFidelityCardFragment.class;
                    break;
                case SmartlistFragment:
                    classz = WishlistFragment.class;
                    break;
                case OpenShopping:
                    classz = AuchanOpenShoppingActivity.class;
                    break;
                case OpenShoppingLandscape:
                    classz = AuchanOpenShoppingLandscapeActivity.class;
                    break;
                case ShoppingScanner:
                    classz = AuchanShoppingScannerActivity.class;
                    break;
                case ShoppingScannerLandscape:
                    classz = AuchanShoppingScannerLandscapeActivity.class;
                    break;
                case BasketFragment:
                    classz = AuchanBasketFragment.class;
                    break;
                case EndShopping:
                    classz = AuchanEndShoppingActivity.class;
                    break;
                default:
                    // Unlisted types, such as RegistrationScanner used by the card screen, resolve
                    // through the library default.
                    classz = super.getClassFor(type);
                    break;
            }
        return classz;
    }
}
