/*
 * Holds HTTP credentials: set a username/password pair, provide an Apache HTTP
 * CredentialsProvider, and log out.
 */
package it.app3.android.libs.network.auth;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;

public interface IAuthenticator {

	public CredentialsProvider getCredentialsProvider();

	public void setCredentials(UsernamePasswordCredentials credentials);

	public void logout();
}
