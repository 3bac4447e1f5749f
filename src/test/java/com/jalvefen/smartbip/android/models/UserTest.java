package com.jalvefen.smartbip.android.models;

import static org.junit.Assert.*;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.services.profile.api.LoginCall;

import it.app3.android.libs.network.CallQueue;

import java.util.List;

import org.junit.Test;

import testsupport.AppTest;

/** The User model as the portal login call fills it from the stand-in's answer. */
public class UserTest extends AppTest {

	@Test
	public void portalLoginFillsTheUser() {
		MSSApplication.setAuthenticatorCredentials(new CredentialsSerializable("gaetano.scirea@esempio.it", "Libero1982"));
		LoginCall call = new LoginCall();
		CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
		queue.addCall(call);
		queue.executeSync();

		User u = call.getUser();
		assertEquals("42", u.getId());
		assertEquals("Gaetano", u.getFirstname());
		assertEquals("Scirea", u.getLastname());
		assertEquals("12", u.getFavoriteShopId());
		assertEquals(List.of("0400040775966"), u.getCards());
	}
}
