/*
 * Turns the raw bytes of a connection code into a ConnectionParameters object by trying three
 * decoders in turn: a protocol buffer, then UTF-8 JSON, then whitespace-separated text. parseData
 * drives the flow and creates one ConnectionParameters, which each decoder fills through its
 * setters. A decoder signals that the bytes are not in its format by throwing, which hands control
 * to the next decoder. Null comes back only for empty input or when all three decoders throw.
 */
package com.jalvefen.smartbip.android;

import it.app3.android.log.Log;

import org.json.JSONObject;

public class ConnectionCodeParser {
	private static final String TAG = ConnectionCodeParser.class.getSimpleName();

	/**
	 * Converts the connection code data represented as an array of bytes into a {@link ConnectionParameters} object.<br>
	 * The code might be serialized in one of 3 different formats:<br>
	 * <ul>
	 * <li>A binary-serialized protocol buffer
	 * <li>A binary-encoded json object
	 * <li>A string with whitespace-separated values
	 * </ul>
	 * The data is first decoded as a protobuf; if this fails it is tried again with the json format, and then as a
	 * string.<br>
	 * If all approaches fail, the code is considered invalid.<br>
	 * 
	 * @param data
	 *            The connection code data
	 * @return The ConnectionParameters object, or null if the data is empty or invalid
	 */
	public ConnectionParameters parseData(byte[] data) {
		// Stays null for null or zero-length input, and that null is returned after an error is
		// logged.
		ConnectionParameters result = null;

		if ((data != null) && (data.length != 0)) {
			// One object is shared by all three attempts, so fields set by an attempt that threw
			// partway remain unless a later decoder sets them again.
			result = new ConnectionParameters();
			try {
				loadConnectionParametersFromProtobuf(data, result);
			} catch (Exception e) {
				try {
					loadConnectionParametersFromJson(data, result);
				} catch (Exception e2) {
					try {
						loadConnectionParametersFromString(data, result);
					} catch (Exception e3) {
						Log.e(TAG, "connection code is invalid");
						// Any exception counts as failure here, including JSON errors, number
						// parsing errors and index errors from input that is too short.
						return null;
					}
				}
			}
			Log.t(TAG, result.toString());
		} else {
			Log.e(TAG, "connection code is empty or null");
		}

		return result;
	}

	/**
	 * Copies the QRCode message into the parameters; shopLane is set only by this decoder, while
	 * serverVer and storeGroup are left untouched.
	 */
	protected void loadConnectionParametersFromProtobuf(byte[] data, ConnectionParameters parameters) throws Exception {
		Log.d(TAG, "loading parameters from protocol buffer connection code");

		Connection.QRCode code = Connection.QRCode.parseFrom(data);
		parameters.setCodeVer(code.getQrCodeVersion());

		if (code.hasSsid()) {
			parameters.setWifiSsid(code.getSsid());
		}
		// Schemes other than HTTP and HTTPS leave serverScheme unchanged.
		switch (code.getHostScheme()) {
		case HTTP:
			parameters.setServerScheme("http");
			break;
		case HTTPS:
			parameters.setServerScheme("https");
			break;
		default:
			break;
		}
		if (code.getHostName() != null && code.getHostName().length() > 0) {
			parameters.setServerAddress(code.getHostName());
		} else {
			parameters.setServerAddress(String.format("%d.%d.%d.%d", code.getHostAddress(0), code.getHostAddress(1),
					code.getHostAddress(2), code.getHostAddress(3)));
		}
		parameters.setServerPort(code.getHostPort());

		// The presence of an SSH user alone selects the tunnel type; the tunnel address follows
		// the same name-or-four-numbers rule as the host.
		if (code.hasSshUser()) {
			parameters.setConnectionType(ConnectionParameters.ConnectionType.SSHTunnel);
			if (code.getSshName() != null && code.getSshName().length() > 0) {
				parameters.setCharlieAddress(code.getSshName());
			} else {
				parameters.setCharlieAddress(String.format("%d.%d.%d.%d", code.getSshAddress(0), code.getSshAddress(1),
						code.getSshAddress(2), code.getSshAddress(3)));
			}
			parameters.setCharliePort(code.getSshPort());
			parameters.setCharlieUser(code.getSshUser());
			parameters.setCharliePass(code.getSshPassword());
		} else {
			parameters.setConnectionType(ConnectionParameters.ConnectionType.Direct);
		}

		parameters.setAndroidAppVer(code.getAndroidVersion());
		parameters.setIosAppVer(code.getIOSVersion());
		parameters.setStoreId(code.getStoreId());
		parameters.setStoreName(code.getStoreName());
		parameters.setShopLane(code.getShopLane());
	}

	/**
	 * Every key read with a getX call is required and throws JSONException when absent; only
	 * srv.ssid and srv.ssh are optional. The store name comes from the "usr" key.
	 */
	protected void loadConnectionParametersFromJson(byte[] data, ConnectionParameters parameters) throws Exception {
		Log.d(TAG, "loading parameters from json connection code");
		JSONObject obj = new JSONObject(new String(data, "UTF8"));
		parameters.setCodeVer(obj.getInt("v"));

		JSONObject srv = obj.getJSONObject("srv");
		if (srv.has("ssid")) {
			parameters.setWifiSsid(srv.getString("ssid"));
		}

		JSONObject host = srv.getJSONObject("host");
		parameters.setServerScheme(host.getString("pre"));
		parameters.setServerAddress(host.getString("addr"));
		parameters.setServerPort(host.getInt("port"));
		parameters.setServerVer(host.getInt("v"));

		if (srv.has("ssh")) {
			parameters.setConnectionType(ConnectionParameters.ConnectionType.SSHTunnel);
			JSONObject ssh = srv.getJSONObject("ssh");
			parameters.setCharlieAddress(ssh.getString("addr"));
			parameters.setCharliePort(ssh.getInt("port"));
			parameters.setCharlieUser(ssh.getString("user"));
			parameters.setCharliePass(ssh.getString("pass"));
		} else {
			parameters.setConnectionType(ConnectionParameters.ConnectionType.Direct);
		}

		JSONObject cli = obj.getJSONObject("cli");
		parameters.setAndroidAppVer(cli.getInt("and-v"));
		parameters.setIosAppVer(cli.getInt("ios-v"));

		JSONObject store = obj.getJSONObject("store");
		parameters.setStoreId(store.getString("id"));
		parameters.setStoreName(store.getString("usr"));
		parameters.setStoreGroup(store.getString("grp"));
	}

	/**
	 * After the type token the layout is D storeId storeName host port, or S user pass sshHost
	 * storeId storeName host port; extra tokens are ignored and underscores in the store name
	 * become spaces, so "D 7 Main_Hall host 8080" gives store name "Main Hall" and port 8080.
	 */
	protected void loadConnectionParametersFromString(byte[] data, ConnectionParameters parameters) throws Exception {
		Log.d(TAG, "loading parameters from string connection code");
		String s = new String(data, "UTF8");
		String[] values = s.split("\\s+");
		// Leading whitespace yields an empty first token, which matches neither letter and is
		// rejected like any other unknown type.
		if ("D".compareTo(values[0]) == 0) {
			if (values.length < 5) {
				throw new IllegalArgumentException();
			}
			parameters.setConnectionType(ConnectionParameters.ConnectionType.Direct);
			parameters.setWifiSsid("");
			parameters.setStoreId(values[1]);
			parameters.setStoreName(values[2].replace('_', ' '));
			parameters.setServerAddress(values[3]);
			parameters.setServerPort(Integer.parseInt(values[4]));
		} else if ("S".compareTo(values[0]) == 0) {
			if (values.length < 8) {
				throw new IllegalArgumentException();
			}
			// This format carries no tunnel port, so charliePort is not set here.
			parameters.setConnectionType(ConnectionParameters.ConnectionType.SSHTunnel);
			parameters.setWifiSsid("");
			parameters.setCharlieUser(values[1]);
			parameters.setCharliePass(values[2]);
			parameters.setCharlieAddress(values[3]);
			parameters.setStoreId(values[4]);
			parameters.setStoreName(values[5].replace('_', ' '));
			parameters.setServerAddress(values[6]);
			parameters.setServerPort(Integer.parseInt(values[7]));
		} else {
			throw new IllegalArgumentException();
		}
	}
}
