package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Customer;
import testsupport.Frames;
import testsupport.Screens;
import testsupport.Waits;

/** Test helper of the shopping tests: the user's steps through Home, the side menu and the scanners. */
final class Shopper {
	/** Home with the side menu, as the splash screen opens it (and its sign-in done, if credentials are kept). */
	static HomeSlidingMenuActivity home() {
		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		if (MSSApplication.retrieveCredentials() != null) {
			Waits.until(() -> MSSApplication.retrieveUser() != null);
		}
		Waits.settle();
		return home;
	}

	/** Taps OK on the full-screen help shown before the scanner. */
	static void okHelp() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_help_ok_button).performClick();
	}

	/** Starts the activity that the given one started last, as the system would. */
	static <T extends Activity> ActivityController<T> nextController(Activity from) {
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(c, i).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T next(Activity from) {
		return Shopper.<T>nextController(from).get();
	}

	static void waitStarted(Activity from) {
		Waits.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
	}

	static void scanQr(String text) {
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, text, false));
	}

	/** Menu "start new shopping", OK on the help: the open-shopping scanner. */
	static Activity openScanner() {
		HomeSlidingMenuActivity home = home();
		Screens.tapMenu(home, R.string.start_new_shopping);
		okHelp();
		return next(home);
	}

	/** Opens a basket from Home with the stored card: menu, help, scanner, store code; the basket shows. */
	static ActivityController<ShoppingContainerActivity> open(String storeCode) {
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		Activity scanner = openScanner();
		scanQr(storeCode);
		waitStarted(scanner);
		ActivityController<ShoppingContainerActivity> shop = nextController(scanner);
		Waits.until(() -> basketShown(shop.get()));
		return shop;
	}

	/** The basket page has had its review answer. */
	static boolean basketShown(Activity shop) {
		return Screens.text(shop, R.id.footer_amount_textview).length() > 0;
	}

	/**
	 * Taps a basket button that opens the product scanner and scans the code (1D bars across, as
	 * the default vertical mode reads them). Waits until the scanner closes or shows an error.
	 */
	static ShoppingScannerActivity scan(ActivityController<ShoppingContainerActivity> shop, int button,
			BarcodeFormat format, String code) {
		shop.get().findViewById(button).performClick();
		ShoppingScannerActivity scanner = next(shop.get());
		shop.pause();
		Frames.scan(Frames.nv21(format, code, true));
		Waits.until(() -> scanner.isFinishing() || Screens.alert() != null);
		return scanner;
	}

	/**
	 * Back on the basket after the scanner closed: it reviews the basket again under a "please
	 * wait", which the answer closes as it fills in the rows and totals.
	 */
	static void backToBasket(ActivityController<ShoppingContainerActivity> shop) {
		Waits.settle();
		shop.resume();
		Dialog review = ShadowDialog.getLatestDialog();
		if (!(review instanceof ProgressDialog)) {
			throw new AssertionError("the basket asked for no review");
		}
		Waits.until(() -> !review.isShowing());
	}

	/** The phone is connected to the WiFi network with this SSID. */
	static void onWifi(String ssid) {
		Context c = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		Shadows.shadowOf(wifi.getConnectionInfo()).setSSID(ssid);
	}
}
