package it.auchan.cassaxpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.MSSNetworkClient;
import com.jalvefen.smartbip.android.WebNetworkClient;
import com.jalvefen.smartbip.android.helpers.LocationHelper;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.services.logger.LoggerService;
import com.jalvefen.smartbip.android.services.wishlist.api.GetWishlistsCall;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.auth.BasicAuthenticator;
import it.auchan.cassaxpress.services.AuchanServiceFactory;
import it.auchan.cassaxpress.services.api.AuchanLoginCall;
import it.auchan.cassaxpress.ui.AuchanActivityFactory;
import it.app3.android.log.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import testsupport.AppTest;

/** The application's own start: factories, preferences, store, both clients, logger, location. */
public class StartApplicationTest extends AppTest {

	@Test
	public void applicationInstallsFactoriesClientsLoggerAndLocation() throws Exception {
		assertTrue(Manager.getActivityFactory() instanceof AuchanActivityFactory);
		assertTrue(Manager.getServiceFactory() instanceof AuchanServiceFactory);
		assertNotNull(MSSApplication.getPreferences());
		assertTrue(MSSApplication.getWebNetworkClient() instanceof WebNetworkClient);
		assertEquals("http://127.0.0.1:" + server.port() + "/", MSSApplication.getWebNetworkClient().getFullBasePath());
		assertTrue(MSSApplication.getWebNetworkClient().getAuthenticator() instanceof BasicAuthenticator);
		assertTrue(MSSApplication.getPrimaryNetworkClient().getAuthenticator() instanceof BasicAuthenticator);
		assertTrue(LocationHelper.get().isRunning());

		// the log file is written with the key the configuration holds (the host keeps the log's
		// static file appender from an earlier test, so the recording is restarted here)
		LoggerService logger = Manager.getServiceFactory().getLoggerService();
		Log.stopFileAppender();
		logger.setWriteToFile(true);
		Log.i("StartApplicationTest", "recorded");
		File log = new File(logger.getLogPath(), logger.getLogName());
		byte[] key = Base64.decode(new AuchanNetworkClientConfiguration().getLv0(), Base64.DEFAULT);
		StringBuilder text = new StringBuilder();
		for (String line : Files.readAllLines(log.toPath())) {
			byte[] data = Base64.decode(line, Base64.DEFAULT);
			byte[] k = new byte[16];
			System.arraycopy(key, 2, k, 2, 12);
			System.arraycopy(data, 0, k, 0, 2);
			System.arraycopy(data, data.length - 2, k, 14, 2);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
			text.append(new String(c.doFinal(Arrays.copyOfRange(data, 2, data.length - 2))));
		}
		assertTrue(text.toString(), text.toString().contains("recorded"));
	}

	@Test
	public void sessionCookieOfOneClientIsSentByTheOther() {
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		CallQueue web = MSSApplication.getWebNetworkClient().createQueue();
		AuchanLoginCall login = new AuchanLoginCall();
		web.addCall(login);
		web.executeSync();
		assertEquals(Integer.valueOf(1), login.getLogin());

		// the primary client has no credentials: only the shared session cookie identifies the user
		MSSNetworkClient primary = MSSApplication.getPrimaryNetworkClient();
		assertTrue(primary.loadConnectionParametersFromCode(server.storeCode()));
		CallQueue store = primary.createQueue();
		GetWishlistsCall lists = new GetWishlistsCall("12");
		store.addCall(lists);
		store.executeSync();
		assertTrue(lists.isStatusCodeOk());
	}
}
