package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Frames;
import testsupport.Waits;

/** Test helper of the shopping tests: the user's steps through Home, the side menu and the scanners. */
final class Shopper {
	static final String CARD = "0400040775966";

	/** Home with the side menu, as the splash screen opens it (and its sign-in done, if credentials are kept). */
	static HomeSlidingMenuActivity home() {
		HomeSlidingMenuActivity home = Robolectric.buildActivity(HomeSlidingMenuActivity.class).setup().get();
		if (MSSApplication.retrieveCredentials() != null) {
			Waits.until(() -> MSSApplication.retrieveUser() != null);
		}
		Waits.settle();
		return home;
	}

	/** Taps the side-menu row with this title; fails if there is none. */
	static void tapMenu(HomeSlidingMenuActivity home, String title) {
		ListView list = (ListView) home.findViewById(R.id.menu_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(R.id.menu_row_title_textview);
			if (t != null && title.contentEquals(t.getText())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no menu row " + title);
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

	/** Message of the alert dialog on screen, other than the camera's no-autofocus warning; or null. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing() || d instanceof ProgressDialog) {
			return null;
		}
		String m = String.valueOf(Shadows.shadowOf(d).getMessage());
		return m.equals(d.getContext().getString(R.string.message_camera_no_focus)) ? null : m;
	}

	static void okAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.settle();
	}

	static void scanQr(String text) {
		Frames.scan(Frames.nv21(BarcodeFormat.QR_CODE, text, false));
	}

	/** Menu "start new shopping", OK on the help: the open-shopping scanner. */
	static Activity openScanner() {
		HomeSlidingMenuActivity home = home();
		tapMenu(home, home.getString(R.string.start_new_shopping));
		okHelp();
		return next(home);
	}

	/** Opens a basket from Home with the stored card: menu, help, scanner, store code; the basket shows. */
	static ActivityController<ShoppingContainerActivity> open(String storeCode) {
		MSSApplication.getPreferences().setAppId(CARD);
		Activity scanner = openScanner();
		scanQr(storeCode);
		waitStarted(scanner);
		ActivityController<ShoppingContainerActivity> shop = nextController(scanner);
		Waits.until(() -> basketShown(shop.get()));
		return shop;
	}

	/** The basket page has had its review answer. */
	static boolean basketShown(Activity shop) {
		return text(shop, R.id.footer_amount_textview).length() > 0;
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
		Waits.until(() -> scanner.isFinishing() || alert() != null);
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

	/** Taps the button with this label. */
	static void tap(Activity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
