package com.jalvefen.smartbip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionCodeParserTest {
	private final ConnectionCodeParser parser = new ConnectionCodeParser();

	@Test
	public void readsJsonCodeWithTunnel() {
		String json = "{\"v\":1,\"srv\":{\"host\":{\"pre\":\"http\",\"addr\":\"127.0.0.1\",\"port\":8090,\"v\":2},"
				+ "\"ssh\":{\"addr\":\"gw\",\"port\":3512,\"user\":\"u\",\"pass\":\"p\"}},\"cli\":{\"and-v\":1,\"ios-v\":1},"
				+ "\"store\":{\"id\":\"7\",\"usr\":\"Negozio\",\"grp\":\"g\"}}";
		ConnectionParameters p = parser.parseData(json.getBytes(StandardCharsets.UTF_8));
		assertEquals(ConnectionParameters.ConnectionType.SSHTunnel, p.getConnectionType());
		assertEquals("gw", p.getCharlieAddress());
		assertEquals(3512, p.getCharliePort());
		assertEquals("7", p.getStoreId());
		assertEquals("g", p.getStoreGroup());
	}

	@Test
	public void readsStringCodes() {
		ConnectionParameters d = parser.parseData("D 42 My_Shop host 8080".getBytes(StandardCharsets.UTF_8));
		assertEquals(ConnectionParameters.ConnectionType.Direct, d.getConnectionType());
		assertEquals("My Shop", d.getStoreName());
		assertEquals(8080, d.getServerPort());
		ConnectionParameters s = parser.parseData("S user pass gw 5 Shop host 81".getBytes(StandardCharsets.UTF_8));
		assertEquals(ConnectionParameters.ConnectionType.SSHTunnel, s.getConnectionType());
		assertEquals("gw", s.getCharlieAddress());
		assertEquals("host", s.getServerAddress());
	}

	@Test
	public void rejectsGarbage() {
		assertNull(parser.parseData("D 42 shop host".getBytes(StandardCharsets.UTF_8)));
		assertNull(parser.parseData("hello world".getBytes(StandardCharsets.UTF_8)));
		assertNull(parser.parseData(new byte[0]));
	}
}
