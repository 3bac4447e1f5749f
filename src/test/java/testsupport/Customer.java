package testsupport;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.CredentialsSerializable;
import com.jalvefen.smartbip.android.models.User;

import java.util.List;

/** The test customer, Gaetano Scirea, as the stand-in's users know him. */
public final class Customer {
	public static final String SCIREA_CARD = "0400040775966";

	private Customer() {
	}

	/** Gaetano Scirea (id 42) as a sign-in on an earlier run left him: user, card and credentials stored; returns the user. */
	public static User signedInEarlier() {
		User u = new User();
		u.setId("42");
		u.setFirstname("Gaetano");
		u.setLastname("Scirea");
		u.setCards(List.of(SCIREA_CARD));
		MSSApplication.storeUser(u);
		MSSApplication.getPreferences().setAppId(SCIREA_CARD);
		MSSApplication.storeCredentials(new CredentialsSerializable("gscirea", "Libero1982"));
		return u;
	}

	/** Gaetano Scirea logged in now: stored as {@link #signedInEarlier()}, and the clients send his credentials. */
	public static void login() {
		signedInEarlier();
		MSSApplication.setAuthenticatorCredentials(MSSApplication.retrieveCredentials());
	}
}
