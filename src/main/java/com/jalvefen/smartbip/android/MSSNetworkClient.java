package com.jalvefen.smartbip.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.ConnectionMonitor;
import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.security.crypto.AESCrypto;
import it.app3.android.libs.security.crypto.VSCrypto;
import it.app3.android.libs.utils.NetworkStatus;
import it.app3.android.log.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;

public class MSSNetworkClient extends NetworkClient {
	
	private static final String TAG = MSSNetworkClient.class.getSimpleName();

	protected final NetworkClientConfiguration clientConfiguration;
	
	protected ConnectionParameters connectionParameters;	
	
	/**
	 * Set true only after forwarding is set up; cleared on a connect failure or when the monitor
	 * reports that the current connection was lost.
	 */
	protected boolean connectedToSSH;
	
	/**
	 * Both values are in milliseconds and are passed to Connection.connect, this one as the TCP
	 * connect timeout and the next as the key-exchange timeout.
	 */
	protected int sshConnectionTimeoutMsec = 10000;
	protected int sshTimeoutMsec = 20000;
	
	protected Connection sshConnection;
	
	ServerHostKeyVerifier serverHostKeyVerifier = new ServerHostKeyVerifier() {
        public boolean verifyServerHostKey(String hostname, int port,
                                           String serverHostKeyAlgorithm,
                                           byte[] serverHostKey) throws Exception {
        	Log.d(TAG, "verify the server ...");
    		Log.t(TAG, "verify the server host key ...");
    		Log.t(TAG, "hostname " + hostname + ", port " + port
    				+ ", server host key algorithm " + serverHostKeyAlgorithm
    				+ ", server host key " + serverHostKey.toString());
    		
    		String fingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm,
    				serverHostKey);
    		
    		Log.t(TAG, "hex fingerprint " + fingerprint);
    		
    		// Accepts the host only if its hex fingerprint exactly equals one configured
    		// fingerprint after decryption; an entry that fails to decrypt becomes null and never
    		// matches.
    		for (String known_fingerprint : clientConfiguration.getKnownFingerprints()) {
    			if (fingerprint.equals(decryptString(known_fingerprint)))
    				return true;
    		}
    		
    		Log.e(TAG, "the server is invalid!");
    		Log.t(TAG, "the server host key is invalid or the fingerprint is not known!");
    		
    		return false;
        }
	};
		
	public MSSNetworkClient(NetworkClientConfiguration clientConfiguration)
	{
		this.clientConfiguration = clientConfiguration;
	}
	
	public boolean isConnectedToSSH() {
		return this.connectedToSSH;
	}
	
	@Override
	public synchronized CallQueue getMainQueue()
	{
		// Creates one shared queue on first use; synchronized so that concurrent first callers all
		// get the same instance.
		if (queue == null)
		{
			queue = new MultithreadedCallQueue();
			queue.setNetworkClient(this);
		}
		
		return queue;
	}
	
	@Override
	public CallQueue createQueue()
	{
		// Unlike getMainQueue, this returns a new queue on every call, each bound to this client.
		CallQueue q = new MultithreadedCallQueue();
		q.setNetworkClient(this);
		return q;
	}

	@Override
	public HttpResponse executeCall(AbstractCall call) {

		// Stays null on any failure that is not recovered, so callers must handle a missing
		// response.
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(call.getRequest(), httpContext);
		}
		catch (SocketException ex)
		{
			Log.e(TAG, "catched a socket exception while executing a call");
			Log.t(TAG, ex);

			// Only tunnel connections retry, because the forwarder may have dropped; the tunnel is
			// rebuilt and the call is sent once more, while direct connections just return null.
			if (connectionParameters.getConnectionType() == ConnectionParameters.ConnectionType.SSHTunnel)
				httpResponse = this.reconnectToSSHAndExecuteCall(call);
		}
		catch (SocketTimeoutException ex) {
			Log.e(TAG, "catched a socket timeout while executing a call");
			Log.t(TAG, ex);

			if (connectionParameters.getConnectionType() == ConnectionParameters.ConnectionType.SSHTunnel)
				httpResponse = this.reconnectToSSHAndExecuteCall(call);
		}
		catch (Exception ex) {
			Log.e(TAG, "catched a unknown exception while executing a call");
			Log.t(TAG, ex);
		}
				
		return httpResponse;
	}
	
	protected HttpResponse reconnectToSSHAndExecuteCall(AbstractCall call) {
		HttpResponse r = null;

		Log.d(TAG, "reconnect to secure server");
		// Closes any existing SSH connection and opens a new one; returns false if the tunnel
		// cannot be built, and then the call is not resent.
		boolean connected = this.connectToCharlie();
		
		if (!connected)
			return null;
		
		try {
			Log.d(TAG, "reexecute call");
			// The same request is sent again, and a second failure is not retried.
			r = httpClient.execute(call.getRequest(), httpContext);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "catched a exception while reconnecting to secure server and executing a call");
			Log.t(TAG, ex);
			r = null;
		}
		
		return r;
	}
	
	public ConnectionParameters getConnectionParameters() {
		return this.connectionParameters;
	}
	
	public boolean loadConnectionParametersFromCode(String encrypted_data) {
		
		// decrypt returns null on any decode or crypto error; a null parse result leaves the
		// previous parameters and host untouched and returns false.
		byte[] decrypted_data = this.decrypt(encrypted_data);
		ConnectionParameters parameters = new ConnectionCodeParser()
				.parseData(decrypted_data);
		
		if (parameters == null)
			return false;

		this.connectionParameters = parameters;
		setupParameters();
				
		return true;
	}
	
	public String errorMessageForNetworkCheck(Context context) {
		String error = null;
		String ssid;
		
		ssid = connectionParameters.getWifiSsid();
		// The check applies only when the code names a Wi-Fi SSID; otherwise it returns null.
		// Example: with SSID "Shop" while on another Wi-Fi, the wrong-network message is returned
		// with "Shop" inserted, and with Wi-Fi off the not-connected message is returned.
		if (ssid != null && !ssid.equals("")) {
			boolean connectedToWifi = NetworkStatus.isWifiConnected(context);
		
			if (connectedToWifi) {
				if (!ssid.equals("") && !ssid.equals(NetworkStatus.getConnectedWifiSSID(context))) {
					error = String.format(context.getString(R.string.wifi_wrong_network_with_ssid_error), ssid);
				}
			}
			else {
				error = !ssid.equals("")
					? String.format(context.getString(R.string.wifi_not_connected_with_ssid_error), ssid)
					: context.getString(R.string.wifi_not_connected_error);
			}
		}
		
		return error;
	}
	
	public String errorMessageForAppVersion(Context context) {
		String error = null;
		int requested_version;
		
		requested_version = connectionParameters.getAndroidAppVer();
		
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Example: installed versionCode 12 and requested 14 gives the upgrade message; an
			// equal or higher version, or a failed package lookup, gives null.
			if (pinfo.versionCode < requested_version)
				error = context.getString(R.string.app_upgrade_requested_error);
		} catch (PackageManager.NameNotFoundException e) { }		
		
		return error;
	}
	
	public void reset() {
		// Replaces the parameters with a new instance and clears host to null and port to 0, so no
		// later call targets the old server.
		this.connectionParameters = new ConnectionParameters();
		resetParameters();
	}
	
	private void setupParameters() {
		if (connectionParameters.getConnectionType() == ConnectionParameters.ConnectionType.Direct) {
			setHost(connectionParameters.getServerAddress());
			setPort(connectionParameters.getServerPort());

			// A few fixed server addresses are replaced with other host names after the port is
			// set; the port stays as configured.
			if (connectionParameters.getServerAddress().equals("10.100.1.217"))
				setHost("host-one.example");

			if (connectionParameters.getServerAddress().equals("10.100.1.218"))
				setHost("host-two.example");

			if (connectionParameters.getServerAddress().equals("203.0.113.10"))
				setHost("10.100.1.222");
		}
		else if (connectionParameters.getConnectionType() == ConnectionParameters.ConnectionType.SSHTunnel) {
			// Tunnel traffic goes to the local end of the forwarder that connectToCharlie creates
			// on this same local port.
			setHost("127.0.0.1");
			setPort(clientConfiguration.getSshLocalPort());

			// A charlie port of 0 means unset and falls back to the configured SSH host port.
			if (connectionParameters.getCharliePort() == 0)
				connectionParameters.setCharliePort(clientConfiguration.getSshHostPort());
		}
	}

	private void resetParameters() {
		setHost(null);
		setPort(0);
	}

	public synchronized boolean connectToCharlie() {
		if (connectionParameters.getConnectionType() == ConnectionParameters.ConnectionType.Direct) {
			Log.d(TAG, "connection to secure server is not required");
			return true;
		}
		
		Log.d(TAG, "start a new connection to secure server");
		
		if (sshConnection != null) {
			Log.d(TAG, "closing old connection ...");
			sshConnection.close();
		}
		
		// The private key is stored encrypted; if decryption fails, the method stops before any
		// network activity.
		String id_rsa = decryptString(clientConfiguration.getIdRsa());
		if (id_rsa == null) {
			Log.t(TAG, "error while decrypting private key");
			return false;
		}
		
		final Connection connection = new Connection(connectionParameters.getCharlieAddress(),
				connectionParameters.getCharliePort());
		sshConnection = connection;
		
		sshConnection.addConnectionMonitor(new ConnectionMonitor() {
			@Override
			public void connectionLost(Throwable reason) {
				// Ignores loss reports from a connection that has since been replaced, so a late
				// callback from an old session cannot mark the current one disconnected.
				if (sshConnection == connection)
					connectedToSSH = false;
			}
		});
		
		try {
			Log.d(TAG, "connecting ...");
			sshConnection.connect(this.serverHostKeyVerifier, sshConnectionTimeoutMsec, sshTimeoutMsec);
			
			Log.d(TAG, "authenticating ...");

			Log.t(TAG, "authenticating with private key ...");
			
			// Public-key authentication with the decrypted key text as user key, passing the
			// charlie pass as the key's password argument.
			boolean isAuthenticated = sshConnection.authenticateWithPublicKey(
					connectionParameters.getCharlieUser(),
					id_rsa.toCharArray(),
					connectionParameters.getCharliePass());

			if (isAuthenticated == false) {
				Log.e(TAG, "failed to authenticate");
				Log.t(TAG, "failed to authenticate with private key");
				
				sshConnection.close();
				
				return false;
			}
			
			Log.d(TAG, "creating channel ...");
			Log.t(TAG, "creating port forwarder ...");
			
			sshConnection.createLocalPortForwarder(
					clientConfiguration.getSshLocalPort(),
					connectionParameters.getServerAddress(),
					connectionParameters.getServerPort());
			
			this.connectedToSSH = true;
		}
		catch (IOException e) {
			Log.e(TAG, "failed to connect");
			Log.t(TAG, e);
			
			// Any I/O failure during connect, authentication or forwarding closes the connection
			// and reports false.
			sshConnection.close();
			this.connectedToSSH = false;
			
			return false;
		}
		
		Log.d(TAG, "connected successfully");
		
		return true;
	}

    /**
     * Unwraps the stored lv0 bytes with VSCrypto to get the AES key, then decrypts the
     * Base64-decoded data; returns null on any exception, including null input.
     */
    private byte[] decrypt(String data) {
		AESCrypto crypt = null;
		byte[] decrypted = null;
		
		try {
			byte[] enc = Base64.decode(data.getBytes(), Base64.DEFAULT);
			byte[] lv0 = Base64.decode(clientConfiguration.getLv0(), Base64.DEFAULT);
			
			crypt = new AESCrypto (new VSCrypto().decrypt(lv0));
			decrypted = crypt.decrypt(enc);
		}
		catch (Exception ex) {
			Log.e(TAG, "security engine error");
			Log.t(TAG, ex);
		}
		return decrypted;
	}
    
    /**
     * Same steps as decrypt, then decodes the bytes as UTF-8; returns null on any error.
     */
    private String decryptString(String data) {
		AESCrypto crypt = null;
		byte[] decrypted = null;
		String decryptedString = null;
		
		try {
			byte[] enc = Base64.decode(data.getBytes(), Base64.DEFAULT);
			byte[] lv0 = Base64.decode(clientConfiguration.getLv0(), Base64.DEFAULT);
			
			crypt = new AESCrypto (new VSCrypto().decrypt(lv0));
			decrypted = crypt.decrypt(enc);
			
			decryptedString = new String (decrypted, "UTF8");
		}
		catch (Exception ex) {
			Log.e(TAG, "security engine error");
			Log.t(TAG, ex);
		}
		return decryptedString;
	}

}
