/*
 * Calls the portal API on the local test server over HTTP with Basic authentication, the way a
 * second device would, and returns the response body as a UTF-8 string.
 */
package com.jalvefen.smartbip.android.ui;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubs.server.StandInServer;

/** Test helper: reads (or writes) what the stand-in portal holds for a user, as another device would. */
public final class PortalClient {
	private PortalClient() {
	}

	public static String call(StandInServer server, String user, String password, String path, String body) throws Exception {
		// Always targets the loopback address and the port the server instance reports, under the
		// portal's API path.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/smartbip-portal-api/api/" + path).openConnection();
		// Basic credentials: "user:password" encoded as UTF-8 bytes, then Base64.
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		// A null body sends a plain GET. With a body, setDoOutput makes HttpURLConnection send a
		// POST carrying JSON.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws an IOException on an error status, so a failed call ends the test
		// instead of returning text.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
