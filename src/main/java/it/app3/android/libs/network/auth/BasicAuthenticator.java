/*
 * Holds a username/password pair for one host, port and optional realm, limited to the basic
 * scheme, and exposes it through an Apache HttpClient credentials provider. The constructors build
 * the scope and an empty provider. setCredentials then registers the pair under that scope, and
 * logout empties the provider.
 */
package it.app3.android.libs.network.auth;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * 
 * Implements IAuthenticator with basic mechanisms (username / password)
 * 
 * @see org.apache.http.auth.UsernamePasswordCredentials
 * 
 */
public class BasicAuthenticator implements IAuthenticator {

	private static final String AUTH_SCHEME = "basic";

	/**
	 * the authentication scope
	 */
	private AuthScope authScope;

	/**
	 * the current credentials
	 */
	private UsernamePasswordCredentials credentials;

	/**
	 * the current credentials provider
	 */
	private CredentialsProvider credentialsProvider;

	public AuthScope getAuthScope() {
		return authScope;
	}

	public UsernamePasswordCredentials getCredentials() {
		return credentials;
	}

	/**
	 * The pair is registered at once, so until logout the provider holds the last pair set,
	 * replacing any earlier one for the same scope.
	 */
	public void setCredentials(UsernamePasswordCredentials credentials) {
		this.credentials = credentials;
		setupCredentialsProvider();
	}

	public CredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}

	private void setupCredentialsProvider() {
		credentialsProvider.setCredentials(authScope, credentials);
	}

	public BasicAuthenticator(String authHost, int authPort) {
		// ANY_REALM lets these credentials answer a challenge from any realm on this host and
		// port.
		authScope = new AuthScope(authHost, authPort, AuthScope.ANY_REALM, AUTH_SCHEME);
		credentialsProvider = new BasicCredentialsProvider();
	}

	public BasicAuthenticator(String authHost, int authPort, String authRealm) {
		authScope = new AuthScope(authHost, authPort, authRealm, AUTH_SCHEME);
		credentialsProvider = new BasicCredentialsProvider();
	}

	/**
	 * Clears every entry in the provider, but the credentials field keeps its value, so
	 * getCredentials still returns the old pair.
	 */
	public void logout() {
		credentialsProvider.clear();
	}
}
