package com.jalvefen.smartbip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;

import it.auchan.cassaxpress.AuchanNetworkClientConfiguration;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.After;
import org.junit.Test;

import stubs.server.SshGateway;
import stubs.server.StandInServer;
import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Waits;

/** Store connections through the SSH gateway ("Charlie") with a key and fingerprint the test supplies. */
public class SshTunnelTest extends AppTest {
	private MSSNetworkClient client;

	@After
	public void closeTunnel() {
		if (client != null && client.sshConnection != null) {
			client.sshConnection.close();
		}
	}

	/** A client configured like the shipped one, but with this key and this accepted fingerprint. */
	private MSSNetworkClient client(KeyPair key, String fingerprint) throws Exception {
		byte[] pkcs1 = PrivateKeyInfo.getInstance(key.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
		String pem = "-----BEGIN RSA PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(pkcs1)
				+ "\n-----END RSA PRIVATE KEY-----\n";
		int localPort;
		try (ServerSocket s = new ServerSocket(0)) {
			localPort = s.getLocalPort();
		}
		final int port = localPort;
		final AuchanNetworkClientConfiguration shipped = new AuchanNetworkClientConfiguration();
		client = new MSSNetworkClient(new NetworkClientConfiguration() {
			public byte[] getLv0() {
				return shipped.getLv0();
			}

			public String getIdRsa() {
				return StandInServer.seal(pem.getBytes());
			}

			public String[] getKnownFingerprints() {
				return new String[] {StandInServer.seal(fingerprint.getBytes())};
			}

			public int getSshLocalPort() {
				return port;
			}

			public int getSshHostPort() {
				return shipped.getSshHostPort();
			}
		});
		client.getMainQueue().setListenerSynchronized(true);
		return client;
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	@Test
	public void openShoppingGoesThroughTheTunnel() throws Exception {
		KeyPair key = keyPair();
		SshGateway gw = server.startSshGateway(key.getPublic());
		MSSApplication.primaryNetworkClient = client(key, gw.hostKeyFingerprint());
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		AtomicReference<String> result = new AtomicReference<>();
		ShoppingServiceListener listener = new ShoppingServiceListener() {
			public void onSuccess(DataLogicCall call) {
				result.set("ok");
			}

			public void onError(String errorMessage) {
				result.set(errorMessage);
			}

			public void onFreezeError(DataLogicCall call) {
			}

			public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
			}
		};
		new Thread(() -> Manager.getServiceFactory().getShoppingService()
				.connectAndOpen(server.sshStoreCode(gw, "cassa", ""), listener)).start();
		Waits.until(() -> result.get() != null);
		assertEquals("ok", result.get());
		assertTrue(client.isConnectedToSSH());
		int id = server.lastBasketId(Customer.SCIREA_CARD);
		assertEquals(0, server.basketState(id));
		assertEquals(id, MSSApplication.getPreferences().getBasketId());
	}

	@Test
	public void unknownHostKeyIsRefused() throws Exception {
		KeyPair key = keyPair();
		SshGateway gw = server.startSshGateway(key.getPublic());
		MSSNetworkClient c = client(key, "00:11:22:33:44:55:66:77:88:99:aa:bb:cc:dd:ee:ff");
		assertTrue(c.loadConnectionParametersFromCode(server.sshStoreCode(gw, "cassa", "")));
		assertFalse(c.connectToCharlie());
		assertFalse(c.isConnectedToSSH());
	}
}
