/*
 * Holds one shared Apache HTTP client and one HTTP context, so every request sent through
 * executeCall shares the same cookie store, credentials provider and auth state. Call queues from
 * getMainQueue or createQueue point back to this client, and AbstractByteArrayCall reads its cache
 * manager. The server address settings are plain fields that getFullBasePath joins together. The
 * timeout and redirect settings are written straight into the client's parameters, so they apply
 * to requests made after they are set.
 */
package it.app3.android.libs.network;

import it.app3.android.libs.network.auth.IAuthenticator;
import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.libs.store.IStore;
import it.app3.android.log.Log;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthState;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetworkClient {

	private static final String TAG = NetworkClient.class.getSimpleName();

	// scheme, host, port & base path of the remote server
	private String scheme = "http";
	
	private String host = null;
	
	private String basePath = "/";
	
	private int port = 80;
	
	private String userAgent = null;

	protected CallQueue queue;

	protected IAuthenticator authenticator = null;
	
	protected IStore store = null;
	
	protected CacheManager cacheManager = null;
	
	/**
	 * Connection timeout in milliseconds. The field only mirrors the client parameter, so change
	 * it through setConnectionTimeout rather than by assigning it.
	 */
	protected int connectionTimeout = 5000;
	
	protected int socketTimeout = 15000;

	// create the HTTP client
	protected HttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * One context is reused by every executeCall, and this is what carries cookies and
	 * authentication state from one request to the next.
	 */
	protected HttpContext httpContext;
	
	protected CookieStore cookieStore;
	
	/**
	 * Field initialisers run first, so httpClient already exists here. Circular redirects are
	 * allowed, and the default timeouts of 5000 and 15000 ms are pushed into its parameters before
	 * any request.
	 */
	public NetworkClient() {
		HttpParams httpParams = httpClient.getParams();
		// allow circular redirects
		httpParams.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		
		// create a local context that maintains connection state between different calls
		httpContext = new BasicHttpContext();
		
		// create the cookie store and register it on the context
		cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

		// Built last, after the context and cookie store are in place, because it receives this
		// client.
		cacheManager = new CacheManager(this); 
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	/**
	 * Concatenates scheme, "://", host, ":", port and base path with no checks. For example,
	 * scheme https, host h, port 8443 and base path /api/ join into one string, with the port
	 * always written out even when it is the default for the scheme.
	 */
	public String  getFullBasePath() {
		return getScheme()+"://"+getHost()+":"+getPort()+getBasePath();
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	public HttpContext getHttpContext() {
		return httpContext;
	}

	public IAuthenticator getAuthenticator() {
		return authenticator;
	}

	/**
	 * Registers the authenticator's credentials provider on the shared context so later requests
	 * can answer auth challenges. Passing null removes the provider, and requests then go out
	 * without credentials.
	 */
	public void setAuthenticator(IAuthenticator authenticator) {
		this.authenticator = authenticator;
		
		// set the credentials provider
		if (authenticator != null) 
			httpContext.setAttribute(ClientContext.CREDS_PROVIDER, authenticator.getCredentialsProvider()); 
		else
			httpContext.removeAttribute(ClientContext.CREDS_PROVIDER);
	}
	
	public IStore getStore() {
		return store;
	}
	
	public void setStore(IStore store) {
		this.store = store;	
	}
	
	public CacheManager getCacheManager() {
		return cacheManager;
	}
	
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	/**
	 * Writes to the client parameters only when the value actually changes.
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		if (this.connectionTimeout != connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		}
	}
	
	public int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * Same pattern as setConnectionTimeout, applied to the socket read timeout.
	 */
	public void setSocketTimeout(int socketTimeout) {
		if (this.socketTimeout != socketTimeout) {
			this.socketTimeout = socketTimeout;
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		}
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * The context attribute must be replaced as well as the field, because requests take their
	 * cookies from the context, not from this field.
	 */
	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void setHandleRedirects(boolean autoRedirect) {
		HttpParams httpParams = httpClient.getParams();
		httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, autoRedirect);
	}

	/**
	 * Creates the main queue lazily. The method is synchronized so concurrent first callers share
	 * a single instance.
	 */
	public synchronized CallQueue getMainQueue() {
		if (queue == null) {
			queue = new CallQueue();
			queue.networkClient = this;
		}
		
		return queue;
	}

	/**
	 * Returns a new queue on every call and does not keep it. The queue is still bound to this
	 * client, and so to the same context and cookies.
	 */
	public CallQueue createQueue() {
		CallQueue queue = new CallQueue();
		queue.networkClient = this;

		return queue;
	}

	/**
	 * Synchronized, so requests from all queues run one at a time through the shared client and
	 * context. Any exception is logged and turned into a null return, which callers treat as an
	 * empty response.
	 */
	public synchronized HttpResponse executeCall(AbstractCall call) {
		HttpResponse httpResponse = null;
		
		// execute the call and get response
		try {
			httpResponse = httpClient.execute(call.getRequest(), httpContext);
		} catch (Exception e) {
			Log.t(TAG, e);
		}
		
		return httpResponse;
	}
	
	/**
	 * Debug helper that prints the target auth state the client keeps in the shared context. A
	 * null value means no state has been recorded yet.
	 */
	protected void logTargetAuthState() {
		// check target auth state
		AuthState targetAuthState = (AuthState)httpContext.getAttribute(ClientContext.TARGET_AUTH_STATE);
		if (targetAuthState == null)
			Log.t(TAG, "target auth scope is null");
		else {
			Log.t(TAG, "target auth scope: "+targetAuthState.getAuthScope());
			Log.t(TAG, "target auth scheme: "+targetAuthState.getAuthScheme());
			Log.t(TAG, "target auth credentials: "+targetAuthState.getCredentials());
		}
	}
	
	/**
	 * Logs out of the authenticator first and then drops every cookie, so the next request carries
	 * no session.
	 */
	public void logout() {
		// call the authenticator logout and clear the cookie store
		if (authenticator != null)
			authenticator.logout();
		if (cookieStore != null)
			cookieStore.clear();
	}
}
