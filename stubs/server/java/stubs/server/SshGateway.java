/*
 * Stand-in for the app's servers: the SSH gateway ("Charlie") in front of the in-store server.
 * Apache MINA sshd on 127.0.0.1, one accepted client public key, TCP forwarding (direct-tcpip)
 * only to the stand-in server's own port. Algorithms include the SHA-1 ones the app's ganymed
 * client speaks.
 */
package stubs.server;

import ch.ethz.ssh2.KnownHosts;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.StaticDecisionForwardingFilter;

public final class SshGateway {
	private final SshServer sshd;
	private final KeyPair hostKey;
	private final Consumer<SshGateway> onStop;

	SshGateway(PublicKey clientKey, int targetPort, Consumer<SshGateway> onStop) {
		this.onStop = onStop;
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			hostKey = g.generateKeyPair();
			sshd = SshServer.setUpDefaultServer();
			sshd.setHost("127.0.0.1");
			sshd.setPort(0);
			sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
			List<KeyExchangeFactory> kex = new ArrayList<>(sshd.getKeyExchangeFactories());
			kex.addAll(NamedFactory.setUpTransformedFactories(false,
					List.of(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhgex, BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
			sshd.setKeyExchangeFactories(kex);
			sshd.setSignatureFactories(new ArrayList<>(List.of(BuiltinSignatures.rsaSHA512, BuiltinSignatures.rsaSHA256, BuiltinSignatures.rsa)));
			sshd.setMacFactories(new ArrayList<>(List.of(BuiltinMacs.hmacsha256, BuiltinMacs.hmacsha512, BuiltinMacs.hmacsha1)));
			sshd.setPasswordAuthenticator(null);
			sshd.setKeyboardInteractiveAuthenticator(null);
			sshd.setPublickeyAuthenticator((user, key, session) -> KeyUtils.compareKeys(key, clientKey));
			sshd.setForwardingFilter(new StaticDecisionForwardingFilter(false) {
				@Override
				public boolean canConnect(Type type, SshdSocketAddress address, Session session) {
					String h = address.getHostName();
					return type == Type.Direct && address.getPort() == targetPort
							&& (h.equals("127.0.0.1") || h.equals("localhost"));
				}
			});
			sshd.start();
		} catch (Exception e) {
			throw new IllegalStateException("SSH gateway failed to start", e);
		}
	}

	public int port() {
		return sshd.getPort();
	}

	/** Host-key fingerprint as ganymed's KnownHosts.createHexFingerprint gives it ("xx:xx:..."). */
	public String hostKeyFingerprint() {
		ByteArrayBuffer b = new ByteArrayBuffer();
		b.putRawPublicKey(hostKey.getPublic());
		return KnownHosts.createHexFingerprint("ssh-rsa", b.getCompactData());
	}

	public void stop() {
		try {
			sshd.stop(true);
		} catch (java.io.IOException ignored) {
		}
		onStop.accept(this);
	}
}
