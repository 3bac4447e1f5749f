/*
 * Defines how a screen identifier is turned into the class for that screen, or into a fragment
 * built from that class. Callers can then navigate by constant without naming classes directly.
 */
package com.jalvefen.smartbip.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface ActivityFactory {
	
	/**
	 * Each constant names one screen, and orientation variants are separate constants. A new
	 * screen needs a constant here and a mapping in each implementation.
	 */
	public enum ActivityType {
		Home,
		RegistrationActivity,
		RegistrationFragment,
		RegistrationScanner,
		Settings,
		SettingsFragment,
		HouseFragment,
		NFCEnabled,
		Signup,
		SignupFragment,
		LoginFragment,
		RetrievePasswordFragment,
		UpdateFidelityFragment,
		MenuListFragment,
		BasketFragment,
		ChangeShoppingLane,
		ChangeShoppingLaneLandscape,
		OpenShopping,
		OpenShoppingLandscape,
		EndShopping,
		Feeds,
		Shoplist,
		ShoppingContainer,
		ShoppingItemDetail,
		ShoppingScanner,
		ShoppingScannerLandscape,		
		Smartlist,
		SmartlistFragment,
		SmartlistDetail,
		SmartlistDetailScanner,
		SmartlistDetailScannerLandscape,
		SmartlistManager,
		ShoplistFragment,
		PaymentNotCompleted,
		PaymentPin,
		PaymentStartScanner,
		PaymentStartScannerLandscape,
		PaymentActivateServicePin,
		PaymentActivateServiceScanner,
		PaymentActivateServiceScannerLandscape,
		PaymentCompleted,
		WishlistFragment,
		PromoFragment,
		PromoDetailFragment,
		PromoFilterFragment,
		WishSettingsFragment,
		PromoCategoryFragment,
		ShopsFragment,
		ShopDetailFragment,
		ShopsMapFragment,
		TipsFragment,
		AdviceDetailFragment,
		InitiativeFragment,
		Coupons,
		CouponsFragment,
		CouponingStartScanner,
		CouponingProcess,
		FlyerList,
		FlyerDetail,
		WhoWeAre,
		Contacts,
		Vision

	};
	
	/**
	 * Returns the implementing class, which may be an activity or a fragment class.
	 */
	Class<?> getClassFor(ActivityType activityType);
	/**
	 * Builds a fragment for the constant and attaches the given arguments.
	 */
	Fragment getFragmentFor(ActivityType activityType, Bundle args);
}
