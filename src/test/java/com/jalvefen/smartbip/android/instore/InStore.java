package com.jalvefen.smartbip.android.instore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.ui.ActivityFactory.ActivityType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.StandInServer;
import testsupport.Customer;
import testsupport.Waits;

/** Test helper: shopping state through the app's services; the factory's screens. */
public final class InStore {
	private InStore() {
	}

	/** Logs in, opens a basket in the stand-in's store, stores the codes. */
	public static ShoppingService shop(StandInServer server, String... codes) {
		Customer.login();
		ShoppingService s = Manager.getServiceFactory().getShoppingService();
		int[] answers = {0};
		ShoppingServiceListener l = new ShoppingServiceListener() {
			public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
			}

			public void onSuccess(DataLogicCall call) {
				answers[0]++;
			}

			public void onError(String message) {
				throw new AssertionError(message);
			}

			public void onFreezeError(DataLogicCall call) {
				throw new AssertionError("freeze refused");
			}
		};
		s.connectAndOpen(server.storeCode(), l);
		for (String c : codes) s.store(c, c.length() == 13 ? "DL_EAN_13" : "DL_UPC_A", 1, l);
		Waits.until(() -> answers[0] == codes.length + 1);
		return s;
	}

	/** Registers this device with the PIN at the stand-in, as the activation screen does. */
	public static void activate(StandInServer server, String pin) throws Exception {
		post(server, "smartbip-pay/device/activate", "{\"id_device\":\"" + PaymentHelper.createDeviceId(RuntimeEnvironment.getApplication())
				+ "\",\"id_contract\":\"" + PaymentHelper.createContractId(RuntimeEnvironment.getApplication(), pin) + "\"}");
	}

	/** Posts JSON to the stand-in as a till would; returns the answer. */
	public static String post(StandInServer server, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(path, 200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The factory's screen for the type, shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(ActivityType type) {
		return (T) Robolectric.buildActivity(Manager.getActivityFactory().getClassFor(type).asSubclass(Activity.class)).setup().get();
	}

	/** The screen the intent names, shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) {
		try {
			return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent of the next screen started, checked against the factory's class for the type. */
	public static Intent next(Activity a, ActivityType type) {
		Waits.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Manager.getActivityFactory().getClassFor(type).getName(), i.getComponent().getClassName());
		return i;
	}
}
