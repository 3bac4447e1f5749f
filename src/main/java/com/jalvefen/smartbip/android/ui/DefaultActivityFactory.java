/*
 * Maps ActivityType constants to concrete activity or fragment classes through one switch, and
 * builds fragments from that mapping. getClassFor returns null for a null constant or for a
 * constant with no case; in this switch the only such constant is UpdateFidelityFragment.
 * getFragmentFor looks the class up through the factory held by Manager, instantiates it by
 * reflection and attaches the arguments. Any failure along that path becomes a null result.
 */
package com.jalvefen.smartbip.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.ui.couponing.CouponingProcessActivity;
import com.jalvefen.smartbip.android.ui.couponing.CouponingStartScannerActivity;
import com.jalvefen.smartbip.android.ui.couponing.CouponsActivity;
import com.jalvefen.smartbip.android.ui.couponing.CouponsFragment;
import com.jalvefen.smartbip.android.ui.fragments.AdviceDetailFragment;
import com.jalvefen.smartbip.android.ui.fragments.BasketFragment;
import com.jalvefen.smartbip.android.ui.fragments.FilterFragment;
import com.jalvefen.smartbip.android.ui.fragments.FlyerListFragment;
import com.jalvefen.smartbip.android.ui.fragments.HouseFragment;
import com.jalvefen.smartbip.android.ui.fragments.InitiativeFragment;
import com.jalvefen.smartbip.android.ui.fragments.LoginFragment;
import com.jalvefen.smartbip.android.ui.fragments.MenuListFragment;
import com.jalvefen.smartbip.android.ui.fragments.OurVisionFragment;
import com.jalvefen.smartbip.android.ui.fragments.PromoCategoryFragment;
import com.jalvefen.smartbip.android.ui.fragments.PromoDetailFragment;
import com.jalvefen.smartbip.android.ui.fragments.PromoFragment;
import com.jalvefen.smartbip.android.ui.fragments.RegistrationFragment;
import com.jalvefen.smartbip.android.ui.fragments.RetrievePasswordFragment;
import com.jalvefen.smartbip.android.ui.fragments.SettingsFragment;
import com.jalvefen.smartbip.android.ui.fragments.ShopDetailFragment;
import com.jalvefen.smartbip.android.ui.fragments.ShoplistFragment;
import com.jalvefen.smartbip.android.ui.fragments.ShopsFragment;
import com.jalvefen.smartbip.android.ui.fragments.ShopsMapFragment;
import com.jalvefen.smartbip.android.ui.fragments.SignupFragment;
import com.jalvefen.smartbip.android.ui.fragments.SmartlistFragment;
import com.jalvefen.smartbip.android.ui.fragments.TipFragment;
import com.jalvefen.smartbip.android.ui.fragments.WebviewFragment;
import com.jalvefen.smartbip.android.ui.fragments.WhoWeAreFragment;
import com.jalvefen.smartbip.android.ui.fragments.WishSettingsFragment;
import com.jalvefen.smartbip.android.ui.fragments.WishlistFragment;
import com.jalvefen.smartbip.android.ui.payment.PaymentActivateServicePinActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentActivateServiceScannerActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentActivateServiceScannerLandscapeActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentCompletedActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentNotCompletedActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentPinActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentStartScannerActivity;
import com.jalvefen.smartbip.android.ui.payment.PaymentStartScannerLandscapeActivity;

/**
 * Holds no fields, so one instance can serve every caller.
 */
public class DefaultActivityFactory implements ActivityFactory {

	@Override
	public Class<?> getClassFor(ActivityType activityType) {
		// Stays null unless a case below assigns it, and null is what callers receive for null or
		// unmapped input.
		Class<?> returnClass = null;
		
		// Switching on a null enum throws NullPointerException, so a null constant skips the
		// switch and returns null.
		if (activityType != null) {
			// Most constants map to a class of the same name plus Activity or Fragment, but
			// several do not. A constant added to ActivityType without a case here resolves to
			// null.
			switch (activityType) {
			case Home:
				returnClass = HomeActivity.class;
				break;
				
			case RegistrationActivity:
				returnClass = RegistrationActivity.class;
				break;
				
			case RegistrationFragment:
				returnClass = RegistrationFragment.class;
				break;
			
			case Settings:
				returnClass = SettingsActivity.class;
				break;
				
			case SettingsFragment:
				returnClass = SettingsFragment.class;
				break;
			
			case HouseFragment:
				returnClass = HouseFragment.class;
				break;
			
			// NFCEnabled resolves to NFCHomeActivity, not to a class named after the constant.
			case NFCEnabled:
				returnClass = NFCHomeActivity.class;
				break;
				
			case Signup:
				returnClass = SignupActivity.class;
				break;
							
			case SignupFragment:
				returnClass = SignupFragment.class;
				break;
				
			case MenuListFragment:
				returnClass = MenuListFragment.class;
				break;

			case BasketFragment:
				returnClass = BasketFragment.class;
 				break;
 				
			case Smartlist:
				returnClass = SmartlistActivity.class;
				break;	
				
			case SmartlistFragment:
				returnClass = SmartlistFragment.class;
				break;
				
			case PaymentNotCompleted:
				returnClass = PaymentNotCompletedActivity.class;
				break;
				
			case PaymentPin:
				returnClass = PaymentPinActivity.class;
				break;
				
			case PaymentStartScanner:
				returnClass = PaymentStartScannerActivity.class;
				break;
			
			case PaymentStartScannerLandscape:
				returnClass = PaymentStartScannerLandscapeActivity.class;
				break;
				
			case PromoFragment:
				returnClass = PromoFragment.class;
				break;
				
			case PromoDetailFragment:
				returnClass = PromoDetailFragment.class;
				break;
				
			// The filter constant resolves to FilterFragment, not to a class named
			// PromoFilterFragment.
			case PromoFilterFragment:
				returnClass = FilterFragment.class;
				break;
				
			case ShopsFragment:
				returnClass = ShopsFragment.class;
				break;
				
			case ShopDetailFragment:
				returnClass = ShopDetailFragment.class;
				break;
				
			case ShopsMapFragment:
				returnClass = ShopsMapFragment.class;
				break;
				
			case Coupons:
				returnClass = CouponsActivity.class;
				break;
				
			case CouponsFragment:
				returnClass = CouponsFragment.class;
				break;
			case CouponingStartScanner:
				returnClass = CouponingStartScannerActivity.class;
				break;
				
			case CouponingProcess:
				returnClass = CouponingProcessActivity.class;
				break;
				
			case ChangeShoppingLane:
				returnClass = ChangeShoppingLaneActivity.class;
				break;
				
			case ChangeShoppingLaneLandscape:
				returnClass = ChangeShoppingLaneLandscapeActivity.class;
				break;
				
			case EndShopping:
				returnClass = EndShoppingActivity.class;
				break;
			
				case Feeds:
					returnClass = FeedsActivity.class;
				break;
				
			case OpenShopping:
				returnClass = OpenShoppingActivity.class;
				break;
					
			case OpenShoppingLandscape:
				returnClass = OpenShoppingLandscapeActivity.class;
				break;
				
			case RegistrationScanner:
				returnClass = RegistrationScannerActivity.class;
				break;
				
			case Shoplist:
				returnClass = ShoplistActivity.class;
				break;
				
			case ShoppingContainer:
				returnClass = ShoppingContainerActivity.class;
				break;
				
			case ShoppingItemDetail:
				returnClass = ShoppingItemDetailActivity.class;
				break;
			
			case ShoppingScanner:
				returnClass = ShoppingScannerActivity.class;
				break;
				
			case ShoppingScannerLandscape:
				returnClass = ShoppingScannerLandscapeActivity.class;
				break;
						
			case SmartlistDetail:
				returnClass = SmartlistDetailActivity.class;
				break;
					
			case SmartlistDetailScanner:
				returnClass = SmartlistDetailScannerActivity.class;
				break;
				
			case SmartlistDetailScannerLandscape:
				returnClass = SmartlistDetailScannerLandscapeActivity.class;
				break;
					
			case SmartlistManager:
				returnClass = SmartlistManagerActivity.class;
				break;
					
			case ShoplistFragment:
				returnClass = ShoplistFragment.class;
				break;
					
			case PaymentActivateServicePin:
				returnClass = PaymentActivateServicePinActivity.class;
				break;
					
			case PaymentActivateServiceScanner:
				returnClass = PaymentActivateServiceScannerActivity.class;
				break;
					
			case PaymentActivateServiceScannerLandscape:
				returnClass = PaymentActivateServiceScannerLandscapeActivity.class;
				break;
				
			case PaymentCompleted:
				returnClass = PaymentCompletedActivity.class;
				break;
										
			// TipsFragment resolves to TipFragment, which is singular.
			case TipsFragment:
				returnClass = TipFragment.class;
				break;
				
			case AdviceDetailFragment:
				returnClass = AdviceDetailFragment.class;
				break;	
				
			// WhoWeAre, Contacts and Vision resolve to fragment classes although their constant
			// names have no Fragment suffix, so getFragmentFor can build them.
			case WhoWeAre:
				returnClass = WhoWeAreFragment.class;
				break;
						
			case Contacts:
				returnClass = WebviewFragment.class;
				break;
				
			case Vision:
				returnClass = OurVisionFragment.class;
				break;
				
			case WishlistFragment:
				returnClass = WishlistFragment.class;
				break;
				
			case WishSettingsFragment:
				returnClass = WishSettingsFragment.class;
				break;
			
			case InitiativeFragment:
				returnClass = InitiativeFragment.class;
				break;
				
			case PromoCategoryFragment:
				returnClass = PromoCategoryFragment.class;
				break;
												
			case LoginFragment:
				returnClass = LoginFragment.class;
				break;
				
			// FlyerList resolves to a fragment, while FlyerDetail below resolves to an activity,
			// so only FlyerList can be built by getFragmentFor.
			case FlyerList:
				returnClass = FlyerListFragment.class;
				break;

			case FlyerDetail:
				returnClass = FlyerDetailActivity.class;
				break;
				
			case RetrievePasswordFragment:
				returnClass = RetrievePasswordFragment.class;
				break;
				
				
			// UpdateFidelityFragment reaches this branch, as would any constant added later
			// without a case, and returnClass stays null.
			default:
				break;
			}
		}
		// The result may be null, so callers that start an activity with it must check for null
		// first.
		return returnClass;
	}

	/**
	 * Returns a new instance of the mapped class as a Fragment, or null on any failure. For
	 * example, ShopsFragment with a bundle yields a new ShopsFragment holding that bundle.
	 * UpdateFidelityFragment yields null, because its class lookup returns null and the
	 * newInstance call then throws.
	 */
	@Override
	public Fragment getFragmentFor(ActivityType activityType, Bundle args) {
		Fragment returnFragment = null;
		try {
			// Looks the class up through Manager.getActivityFactory() rather than this instance,
			// so the mapping used is whatever factory Manager holds.
			Class<?> fragmentClass = Manager.getActivityFactory().getClassFor(activityType);
			// newInstance needs an accessible no-argument constructor. A null class throws on the
			// call, and a class that is not a Fragment throws on the cast; both exceptions are
			// caught below.
			returnFragment = (Fragment) fragmentClass.newInstance();
			// When args is null, the fragment is returned with no arguments set.
			if (args!= null)
				returnFragment.setArguments(args);
		} catch (Exception e) {
			// The stack trace is printed and the exception swallowed, so callers see only the null
			// result.
			e.printStackTrace();
			returnFragment = null;
		}
		// Null whenever the lookup, the construction or the cast failed.
		return returnFragment;
	}		

}
