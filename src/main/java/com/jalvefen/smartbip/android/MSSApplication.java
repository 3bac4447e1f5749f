/*
 * Application base class that builds process-wide state on startup and exposes it through static
 * members: preferences, a persistent object store and two network clients. onCreate fixes the
 * order: context, preferences, device info and store first, then the overridable setupApp, then a
 * one-time migration on version upgrade, then logger setup and both network clients, which finally
 * share one cookie store. Static helpers save and load credentials, user and favourite shop under
 * fixed keys, and the saved credentials seed both clients' authenticators. All static members are
 * null until onCreate has run.
 */
package com.jalvefen.smartbip.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.User;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.services.DefaultServiceFactory;
import com.jalvefen.smartbip.android.ui.DefaultActivityFactory;

import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.network.auth.BasicAuthenticator;
import it.app3.android.libs.network.auth.IAuthenticator;
import it.app3.android.libs.store.AndroidStore;
import it.app3.android.libs.store.IStore;
import it.app3.android.libs.store.IStore.StoreType;
import it.app3.android.libs.utils.DeviceInfo;
import it.app3.android.log.Log;

import java.io.File;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public abstract class MSSApplication extends Application {
	private static final String TAG = MSSApplication.class.getSimpleName();
	private static final String API_BACKEND_ENDPOINT = "10.100.1.219";

	protected static Context applicationContext = null;
	protected static MSSPreferences preferences = null;
	protected static IStore clientStore = null;

	protected static MSSNetworkClient primaryNetworkClient = null;
	protected static NetworkClient webNetworkClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = getApplicationContext();
		preferences = new MSSPreferences(applicationContext);
		// A failure to initialise device info is only logged, and startup continues.
		try {
			DeviceInfo.init(applicationContext);
		} catch (Exception e) {
			Log.t(TAG, e);
		}

		clientStore = new AndroidStore(applicationContext);

		// Runs before the migration step.
		setupApp();

		// migrazione
		try {
			// If the package lookup fails, migration is skipped without any message.
			PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(
					applicationContext.getPackageName(), 0);
			// Migration runs only when the installed versionCode is higher than the stored one,
			// and the stored values are updated afterwards, so it runs once per upgrade.
			if (pInfo.versionCode > getPreferences().getVersionCode()) {
				migrate(getPreferences().getVersionCode(), pInfo.versionCode);
				getPreferences().setVersionName(pInfo.versionName);
				getPreferences().setVersionCode(pInfo.versionCode);
			}
		} catch (NameNotFoundException e) {
		}
		// fine migrazione

		setupLoggerService();
		// Both setups read clientStore for saved credentials, so they must run after the store is
		// created.
		setupPrimaryNetworkClient();
		setupWebNetworkClient();

		// Both clients get one cookie store, so a session cookie received by either is sent by the
		// other as well.
		CookieStore cs = new BasicCookieStore();
		primaryNetworkClient.setCookieStore(cs);
		webNetworkClient.setCookieStore(cs);
	}

	/**
	 * Host given to the web client; subclasses can override it.
	 */
	protected String getApiBackEndPoint() {
		return API_BACKEND_ENDPOINT;
	}

	protected void setupApp() {
		Manager.setActivityFactory(new DefaultActivityFactory());
		Manager.setServiceFactory(new DefaultServiceFactory(getApplicationContext()));
	}

	protected void setupLoggerService() {
	}

	public static MSSPreferences getPreferences() {
		return preferences;
	}

	public static MSSNetworkClient getPrimaryNetworkClient() {
		return primaryNetworkClient;
	}

	public static NetworkClient getWebNetworkClient() {
		return webNetworkClient;
	}

	public static boolean isRunningInEmulator() {
		return "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT) || "full_x86".equals(Build.PRODUCT)
				|| "sdk_x86".equals(Build.PRODUCT);
	}

	/**
	 * Subclasses override this to supply another configuration; the default is the test one.
	 */
	protected NetworkClientConfiguration getNetworkClientConfiguration() {
		return new TestNetworkClientConfiguration();
	}

	public void setupPrimaryNetworkClient() {
		primaryNetworkClient = new MSSNetworkClient(getNetworkClientConfiguration());
		primaryNetworkClient.getMainQueue().setListenerSynchronized(true);
		primaryNetworkClient.setStore(clientStore);

		IAuthenticator auth = new BasicAuthenticator(null, -1);
		// Saved credentials, if any, are applied at startup so requests authenticate without a new
		// login.
		CredentialsSerializable credentials = retrieveCredentials();
		if (credentials != null) {
			auth.setCredentials(new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
		}
		primaryNetworkClient.setAuthenticator(auth);

		try {
			primaryNetworkClient.setUserAgent(createUserAgent(applicationContext));
		} catch (NameNotFoundException e) {
			// If the package info cannot be read, the plain "Android" agent is used.
			primaryNetworkClient.setUserAgent("Android");
		}
	}

	public void setupWebNetworkClient() {
		webNetworkClient = new NetworkClient();
		webNetworkClient.getMainQueue().setListenerSynchronized(true);
		webNetworkClient.setStore(clientStore);
		webNetworkClient.setHost(getApiBackEndPoint());

		IAuthenticator auth = new BasicAuthenticator(null, -1);
		CredentialsSerializable credentials = retrieveCredentials();
		if (credentials != null) {
			auth.setCredentials(new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
		}
		webNetworkClient.setAuthenticator(auth);

		try {
			webNetworkClient.setUserAgent(createUserAgent(applicationContext));
		} catch (NameNotFoundException e) {
			webNetworkClient.setUserAgent("Android");
		}

	}

	/**
	 * Requires onCreate to have created both clients; the same username and password go to each.
	 */
	public static void setAuthenticatorCredentials(CredentialsSerializable credentials) {
		primaryNetworkClient.getAuthenticator().setCredentials(
				new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
		webNetworkClient.getAuthenticator().setCredentials(
				new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
	}

	public static void storeCredentials(CredentialsSerializable credentials) {
		clientStore.storeObject("credentials", credentials, StoreType.Persistent);
	}

	public static CredentialsSerializable retrieveCredentials() {
		CredentialsSerializable credentials = null;

		// Returns null when nothing is stored under the key or when the stored object is of
		// another type.
		Object object = clientStore.loadObject("credentials", StoreType.Persistent);
		if (object != null && object instanceof CredentialsSerializable) {
			credentials = (CredentialsSerializable) object;
		}

		return credentials;
	}

	public static void removeCredentials() {
		clientStore.removeObject("credentials", StoreType.Persistent);
	}

	public static User retrieveUser() {
		User user = null;
		try {
			Object object = clientStore.loadObject("user", StoreType.Persistent);
			if (object != null && object instanceof User) {
				user = (User) object;
			}
		} catch (Exception e) {
			// Any load error, such as a failed deserialisation, is reported as no stored user.
			return null;
		}

		return user;
	}

	public static void storeUser(User user) {
		clientStore.storeObject("user", user, StoreType.Persistent);
	}

	public static Shop retrieveFavoriteShop() {
		return (Shop) clientStore.loadObject("favoriteShop", StoreType.Persistent);
	}

	public static void storeFavoriteShop(Shop shop) {
		clientStore.storeObject("favoriteShop", shop, StoreType.Persistent);
	}

	public static void removeFavoriteShop() {
		clientStore.removeObject("favoriteShop", StoreType.Persistent);
	}

	public static void removeUser() {
		clientStore.removeObject("user", StoreType.Persistent);
	}

	/**
	 * Clears session state in both clients, then removes the three persisted keys used by the
	 * helpers above.
	 */
	public static void logout() {
		primaryNetworkClient.logout();
		webNetworkClient.logout();

		clientStore.removeObject("user", StoreType.Persistent);
		clientStore.removeObject("credentials", StoreType.Persistent);
		clientStore.removeObject("favoriteShop", StoreType.Persistent);
	}

	protected String createUserAgent(Context context) throws NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		// Gives a string such as "AppName - 1.4 (14) - Maker Model (device) - 9 REL ", with a
		// trailing space.
		return String
				.format("%1$s - %2$s (%3$s) - %4$s (%5$s) - %6$s ", context.getString(R.string.app_name),
						info.versionName, info.versionCode, Build.MANUFACTURER + " " + Build.MODEL, Build.DEVICE,
						Build.VERSION.RELEASE + " " + Build.VERSION.CODENAME);
	}

	private void migrate(int fromVersion, int toVersion) {
		// eliminiamo il file di log
		// The logger service gets its name only in setupLoggerService, after this step, so the
		// name is built here the same way (app name + ".log").
		String filename = Environment.getExternalStorageDirectory().getPath() + "/"
				+ applicationContext.getString(R.string.app_name) + ".log";
		File logFile = new File(filename);
		// delete returns false when the file does not exist, so a missing log is not an error.
		logFile.delete();
	}
}
