/*
 * Sets up the app on the MSSApplication base: it supplies the connection settings, installs the
 * Auchan activity and service factories, configures the web and primary network clients, and
 * starts the logger. setupApp registers the service factory with Manager, and setupLoggerService
 * later reads that factory back through Manager.getServiceFactory(). The logger therefore uses the
 * Auchan factory only if setupApp has run first. Both network clients get an unbounded local cache
 * age.
 */
package it.auchan.cassaxpress;

import android.content.pm.PackageManager;
import android.util.Base64;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.NetworkClientConfiguration;
import com.jalvefen.smartbip.android.WebNetworkClient;
import com.jalvefen.smartbip.android.helpers.LocationHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;

import it.app3.android.libs.network.auth.BasicAuthenticator;
import it.app3.android.libs.network.auth.IAuthenticator;
import it.app3.android.libs.security.crypto.VSCrypto;
import it.app3.android.log.Log;
import it.auchan.cassaxpress.services.AuchanServiceFactory;
import it.auchan.cassaxpress.ui.AuchanActivityFactory;
import it.auchan.cassaxpress2.R;

import org.apache.http.auth.UsernamePasswordCredentials;

public class CassaXpressApplication extends MSSApplication {

    private static final String TAG = CassaXpressApplication.class.getSimpleName();

    /** Default values */
    private static final String LOCAL_SSID = "AuchanSelf";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "CassaXpress application created");
    }

    /// ///////////////////////////////////////////////////////////
    // MSSApplication required methods //
    /// ///////////////////////////////////////////////////////////

    @Override
    protected NetworkClientConfiguration getNetworkClientConfiguration() {
        return new AuchanNetworkClientConfiguration();
    }

    @Override
    protected void setupApp() {

        // Location service
        LocationHelper.get().start(applicationContext, false);

        Manager.setActivityFactory(new AuchanActivityFactory());
        Manager.setServiceFactory(new AuchanServiceFactory(applicationContext));
    }

    @Override
    public void setupWebNetworkClient() {
        // LOCAL_SSID is handed to the client's constructor together with the application context.
        webNetworkClient = new WebNetworkClient(applicationContext, LOCAL_SSID);
        webNetworkClient.getMainQueue().setListenerSynchronized(true);
        webNetworkClient.setStore(clientStore);

        // Set server configuration
        webNetworkClient.setScheme(applicationContext.getString(R.string.sys_retailer_network_scheme));
        webNetworkClient.setHost(applicationContext.getString(R.string.sys_retailer_network_host));
        webNetworkClient.setBasePath(applicationContext.getString(R.string.sys_retailer_network_base_path));
        // Integer.parseInt is not guarded, so a non-numeric port resource throws
        // NumberFormatException out of this setup.
        webNetworkClient.setPort(Integer.parseInt(applicationContext.getString(R.string.sys_retailer_network_port)));

        try {
            webNetworkClient.setUserAgent(createUserAgent(applicationContext));
        } catch (PackageManager.NameNotFoundException e1) {
            // Reached when the package lookup inside createUserAgent fails, so the client still
            // gets a non-empty user agent.
            webNetworkClient.setUserAgent("Android"); // default value
        }

        IAuthenticator authenticator = new BasicAuthenticator(null, -1);
        CredentialsSerializable credentials = retrieveCredentials();
        // If no credentials are stored, the authenticator is still installed but has no
        // credentials set.
        if (credentials != null) {
            authenticator.setCredentials(new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
        }

        webNetworkClient.setAuthenticator(authenticator);

        // Integer.MAX_VALUE is the largest int, so the local cache age is set as high as this
        // setter allows.
        webNetworkClient.getCacheManager().setLocalCacheMaxAge(Integer.MAX_VALUE);
    }

    @Override
    public void setupPrimaryNetworkClient() {
        super.setupPrimaryNetworkClient();
        // Runs after the inherited setup, so the cache limit applies to the client that call
        // leaves in primaryNetworkClient.
        primaryNetworkClient.getCacheManager().setLocalCacheMaxAge(Integer.MAX_VALUE);
    }

	@Override
	protected void setupLoggerService() {
		byte[] lv0 = getNetworkClientConfiguration().getLv0();
    	// Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, which would
    	// stop the logger setup.
    	byte[] decodedLv0 = Base64.decode(lv0, Base64.DEFAULT);

    	VSCrypto crypto = new VSCrypto();
    	byte[] decryptedLV0 = crypto.decrypt(decodedLv0);

    	// The decrypted bytes go to the logger, and whether it records is taken from the stored
    	// preferences.
    	Manager.getServiceFactory().getLoggerService().setup(applicationContext, decryptedLV0, preferences.isRecordingLog(), false);
	}

}
