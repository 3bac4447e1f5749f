package it.app3.android.libs.network;

import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.libs.network.cache.CacheManager.CacheMode;
import it.app3.android.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Base for one HTTP call run by a CallQueue. Subclasses set method, path and parameters in init()
 * and turn the body into results in consumeResponseData. CallQueue.addCall sets client and queue,
 * so a call must be added to a queue before it executes.
 */
public abstract class AbstractCall {

	private static final String TAG = AbstractCall.class.getSimpleName();

	/**
	 * HTTP methods
	 */
	public enum HttpMethod {
	    Get, Post, Delete, Put	
	}
	
	/**
	 * parent client
	 */
	protected NetworkClient client;
		
	/**
	 * call path is forced as full path
	 */
	protected boolean forcePathAsFull = false;
	
	/**
	 * path
	 */
	protected String path;
		
	/**
	 * types of http methods
	 */
	protected HttpMethod method;
	
	/**
	 * string parameters
	 */
	protected final List<NameValuePair> stringParams = new ArrayList<NameValuePair>();
	
	/**
	 * url encoded post parameters
	 */
	protected final List<NameValuePair> urlEncodedPostParams = new ArrayList<NameValuePair>();
	
	/**
	 * byte array parameters
	 */
	protected final List<ByteArrayNameValuePair> byteParams = new ArrayList<ByteArrayNameValuePair>();
	
	protected class ByteArrayNameValuePair {
		
		private final String name;
		private final byte[] value;
		private final String fileName;

	    public String getName() {
			return name;
		}

		public byte[] getValue() {
			return value;
		}
		
	    public String getFileName() {
			return fileName;
		}

		public ByteArrayNameValuePair(String name, byte[] value, String fileName) {
			this.name = name;
			this.value = value;
			this.fileName = fileName;
		}
	}

	/**
	 * parameters that must be logged as ***
	 */
	protected final  List<String> hiddenParams = new ArrayList<String>();
	
	/**
	 * response listener
	 */
	protected ICallListener listener = new CallListener();
	
	/**
	 * full path uri, used instead of normal path
	 */
	protected String uri;
	
	/**
	 * HTTP request
	 */
	protected HttpRequestBase httpRequest;
			
	/**
	 * HTTP response
	 */
	protected HttpResponse httpResponse;
	
	/**
	 * parent queue
	 */
	protected CallQueue queue;
	
	/**
	 * cache key to use for saving the request response
	 */
	protected String cacheKey = null;
	
	/**
	 * cache mode to use
	 */
	protected CacheMode cacheMode = CacheMode.Http;
	
	/**
	 * pager used for pagination
	 */
	protected CallPager pager;
	
	/**
	 * call exit status
	 */
	protected boolean exitStatus = false;
	
	/**
	 * default constructor
	 */
	public AbstractCall() {
		// init() runs inside this constructor, before the subclass's own field initializers have
		// run, so it must not rely on those fields.
		init();
	}
	
	/**
	 * initialize the object
	 */
	protected abstract void init();
	
	/**
	 * @return the method
	 */
	public HttpMethod getMethod() {
		return method;
	}
	
	/**
	 * @return the listener
	 */
	public ICallListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(ICallListener listener) {
		this.listener = listener;
	}
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * the path
	 * @return
	 */
	public String getPath() {
		return path;
	}

	/**
	 * set the path
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * check if path is forced as full uri
	 * @return
	 */
	public boolean isForcePathAsFull() {
		return forcePathAsFull;
	}

	/**
	 * force path as full uri
	 * @param forcePathAsFull
	 */
	public void setForcePathAsFull(boolean forcePathAsFull) {
		this.forcePathAsFull = forcePathAsFull;
	}

	/**
	 * generate full uri for this path 
	 * @return
	 */
	public String getFullPath() {
		// Plain concatenation with no slash handling. With forcePathAsFull set, path must already
		// be a complete URI.
		return forcePathAsFull ? path : client.getFullBasePath() + path;
	}
	
	/**
	 * get parameters
	 * @return
	 */
	public List<NameValuePair> getParameters() {
		return stringParams;
	}
	
	/**
	 * add a parameter for url encoded post requests 
	 * @param name
	 * @param value
	 */
	public void addUrlEncodedPostParam(String name, String value) {
		urlEncodedPostParams.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * add a parameter for string requests 
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, String value) {
		stringParams.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * add a parameter for string requests, if value is not null or empty
	 * @param name
	 * @param value
	 */
	public void addParameterIfNotNullOrEmpty(String name, String value) {
		if (value != null && value.length() > 0) {
			stringParams.add(new BasicNameValuePair(name, value));	
		}
	}
	
	/**
	 * add a parameter for byte array requests 
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, byte[] value, String fileName) {
		byteParams.add(new ByteArrayNameValuePair(name, value, fileName));
	}
	
	/**
	 * get all parameters added
	 * @return
	 */
	public List<NameValuePair> getStringParams() {
		return stringParams;
	}
	
	/**
	 * set parameters to be hidden while logging them
	 * @param paramNames
	 */
	public void hideParametersFromLogger(List<String> paramNames) {
		hiddenParams.addAll(paramNames);
	}
	
	/**
	 * set a parameter to be hidden while logging it
	 * @param paramName
	 */
	public void hideParameterFromLogger(String paramName) {
		hiddenParams.add(paramName);
	}
	
	/**
	 * @return the request
	 */
	public HttpRequestBase getRequest() {
		return httpRequest;
	}

	/**
	 * @return the response
	 */
	public HttpResponse getResponse() {
		return httpResponse;
	}
	
	/**
	 * @return the cache key
	 */
	public String getCacheKey() {
		return cacheKey;
	}
	
	/**
	 * use a specific cache key for caching this call
	 * @param cacheKey
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	
	/**
	 * get this call cache mode
	 * @return
	 */
	public CacheMode getCacheMode() {
		return cacheMode;
	}

	/**
	 * set this call cache mode
	 * @param cacheMode
	 */
	public void setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
	}
	
	/**
	 * get the pager
	 * @return
	 */
	public CallPager getCallPager() {
		return pager;
	}
	
	/**
	 * run a runnable on caller thread
	 * @param runnable
	 */
	protected void runOnCallerThread(Runnable runnable) {
		if (queue != null) {
			queue.runOnCallerThread(runnable);
		}
	}
	
	/**
	 * creates a string including all parameters for debug
	 * @return
	 */
	public String createQueryForLog() {
		
		String s = "";
		
		if (!stringParams.isEmpty()) {
		
			List<NameValuePair> logStringParams = new ArrayList<NameValuePair>();
			
			for (NameValuePair param : stringParams) {
				// Names match exactly. Only the log copy gets ***; stringParams keeps the real
				// value.
				if (!hiddenParams.contains(param.getName())) {
					logStringParams.add(param);
				} else {
					logStringParams.add(new BasicNameValuePair(param.getName(), "***"));
				}
			}
			
			String query = URLEncodedUtils.format(logStringParams, "UTF-8");
			
			s = "?" + query;
			
		}

		return s;
		
	}

	public String createParameterForLog(NameValuePair param) {
		return param.getName() + ": " + (hiddenParams.contains(param.getName()) ? "***": param.getValue());
	}
	
	/**
	 * creates a string including all parameters to use in the request
	 */
	public String createQuery() {
		
		String s = "";
		
		if (!stringParams.isEmpty()) {
				
			// Empty list gives "", so no bare "?" is appended. Form encoding: params a=1 and b="x
			// y" give "?a=1&b=x+y".
			String query = URLEncodedUtils.format(stringParams, "UTF-8");
			
			s = "?" + query;
			
		}

		return s;
		
	}
	
	/**
	 * creates a string including all parameters to use in the urlencoded post
	 */
	public String createUrlEncodedPostQuery() {
		
		String s = "";
		
		if (!urlEncodedPostParams.isEmpty()) {
				
			String query = URLEncodedUtils.format(urlEncodedPostParams, "UTF-8");
			
			// The result starts with "?", so it is meant for a uri that has no query yet.
			s = "?" + query;
			
		}

		return s;
		
	}
		
	/**
	 * prepare the Http request object
	 */
	protected void prepareRequest() {
		
		// A uri set through setUri is used as given: no base path and no query are added. Once
		// built, uri is kept, so a second prepareRequest reuses it instead of appending the query
		// again.
		if (uri == null) {

			uri = getFullPath();
			
			Log.d(TAG, "HTTP uri = " + uri);

			// GET and DELETE carry stringParams in the URL. PUT and POST carry them in the body.
			if (method == HttpMethod.Get || method == HttpMethod.Delete) {
				uri += createQuery();
				Log.d(TAG, "HTTP query = " + createQueryForLog());
			}
			
			if (method == HttpMethod.Post && !urlEncodedPostParams.isEmpty()) {
				uri += createUrlEncodedPostQuery();
				Log.d(TAG, "HTTP query = " + createQueryForLog());
			}

		}
		
		// method must be set by init(); a switch on a null enum throws NullPointerException.
		switch (method) {
		case Get:
			Log.d(TAG, "HTTP method = GET");
			httpRequest = new HttpGet(uri);
			break;
		case Delete:
			Log.d(TAG, "HTTP method = DELETE");
			httpRequest = new HttpDelete(uri);
			break;
		case Put:
			Log.d(TAG, "HTTP method = PUT");
            httpRequest = new HttpPut(uri);
            // Pairs are joined with "&" in list order, e.g. a=1 and b=2 give "a=1&b=2".
            String entityStr = "";
            for(NameValuePair valuePair : stringParams) {
            	if (!entityStr.equals(""))
            		entityStr += "&";
            	entityStr += URLEncodedUtils.format(Collections.singletonList(valuePair), "UTF-8");
            }
            Log.d(TAG, "PUT entity " + createQueryForLog());
            StringEntity entity;
			try {
				entity = new StringEntity(entityStr);
	            ((HttpPut)httpRequest).setEntity(entity);
			} catch (UnsupportedEncodingException e) {}
			break;
		case Post:
			Log.d(TAG, "HTTP method = POST");
			httpRequest = new HttpPost(uri);
			
			// Only params with a non-empty name and a non-null value become parts; others are
			// skipped without notice.
			MultipartEntity multiPartEntity = createMultipartEntity();
			
			for(NameValuePair valuePair : stringParams) {
				if (valuePair.getName() != null && valuePair.getName().length() > 0 && valuePair.getValue() != null) {
					Log.d(TAG, "POST parameter " + this.createParameterForLog(valuePair));
					try {
						StringBody stringBody = new StringBody(valuePair.getValue(), Charset.forName("UTF-8"));
						multiPartEntity.addPart(valuePair.getName(), stringBody);
					} catch (UnsupportedEncodingException e) {
						Log.t(TAG, e);
					}
				}
			}
			
			for(ByteArrayNameValuePair valuePair : byteParams) {
				if (valuePair.getName() != null && valuePair.getName().length() > 0 && valuePair.getValue() != null) {
					Log.d(TAG, "POST binary parameter key " + valuePair.getName());
					multiPartEntity.addPart(valuePair.getName(), new ByteArrayBody(valuePair.getValue(), valuePair.getFileName()));
				}
			}
			
			((HttpPost)httpRequest).setEntity(multiPartEntity);
			
			break;
		default:
			// Returns before the headers are set. The listener hears onInternalError on the caller
			// thread.
			runOnCallerThread(new Runnable() {
	            @Override
	            public void run() {
	            	if (getListener() != null) {
	            		getListener().onInternalError(AbstractCall.this);
	            	}
	            }
	        });
			Log.e(TAG, "unimplemented HTTP method");
			return;
		}
				
		httpRequest.addHeader("User-Agent", client.getUserAgent());
		httpRequest.setHeader("Connection", "Keep-Alive");

	}
	
	/**
	 * Overridable so subclasses can choose another multipart mode or charset.
	 */
	protected MultipartEntity createMultipartEntity() {
		return new MultipartEntity(HttpMultipartMode.STRICT);
	}
	
	/**
	 * execute this call
	 */
	protected boolean execute() {
		
		executionStarted();
		
        Log.d(TAG, "prepare request");

        prepareRequest();
		
		// Mode flow: None goes to the network only and stores nothing. Local reads the cache only
		// and never the network. NetworkThenLocal tries the network first and falls back to the
		// cache. Any other mode reads the cache first and goes to the network on a miss.
		String responseData = null;
		
		// 1. get response data from cache if available and cache mode allows it
		if (cacheMode != CacheMode.None && cacheMode != CacheMode.NetworkThenLocal) {
			responseData = getResponseDataFromLocalCache();
		}

		// 2. if response data from cached was not found, go to network, execute request and store data in cache
		if (responseData == null && cacheMode != CacheMode.Local) {
						
			// Non-null data implies httpResponse is set, because parsing only runs after a
			// response arrived.
			responseData = getResponseDataFromNetwork();
			
			// 3. if a response data was found from network, put it in cache if available and cache mode allows it
			if (responseData != null && httpResponse.getStatusLine().getStatusCode() == 200 && cacheMode != CacheMode.None) {
				putResponseDataIntoLocalCache(responseData, cacheMode);
			}

			// 4. if a response data was not found from network, get from cache if available and cache mode allows it
			else if (cacheMode == CacheMode.NetworkThenLocal) {
				responseData = getResponseDataFromLocalCache();
			}
			
		}

        Log.t(TAG, "consuming response data");

        if (Log.isTrace()) {
        	Log.t(TAG,  responseData != null ? responseData : "response data was null");	
		}
        
		// responseData is null when neither cache nor network produced data, and subclasses must
		// accept that. The result decides whether the queue goes on.
		exitStatus = consumeResponseData(responseData);
		
		executionFinished(exitStatus);
				
		return exitStatus;
		
	}

	/**
	 * get the response data from network
	 * @return
	 */
	protected String getResponseDataFromNetwork() {
		
        Log.d(TAG, "execute call");

        httpResponse = client.executeCall(this);
		
        String responseData = null;
        
        // Status callbacks are only posted; the body is still parsed and returned for any status.
        // Only a 200 body is cached.
        if (httpResponse == null) {
            Log.w(TAG, "HTTP response was empty");
        } else {
        	
        	// check http status
            checkHttpStatus();
        	
            Log.d(TAG, "parse response");

            responseData = parseResponse();
        }

        return responseData;
        
	}

	/**
	 * get the response data from local cache
	 * @return
	 */
	protected String getResponseDataFromLocalCache() {
		
		String responseData = null;
		
		// check if cache key is valued and method is GET or POST if also data is available
		if (cacheKey != null && (method == HttpMethod.Get || method == HttpMethod.Post)) {
			
			Object cachedObject = client.getCacheManager().get(cacheKey);
									
			// Exact class match: cached entries of any other type count as a miss.
			if (cachedObject != null && cachedObject.getClass() == String.class) {
				responseData = (String)cachedObject;
			}
			
		}
		
		return responseData;
		
	}

	/**
	 * put the response data into local cache
	 * @param responseData
	 */
	protected void putResponseDataIntoLocalCache(String responseData, CacheMode cacheMode) {
		
		// check if cache key is valued and cache mode is not none
		if (cacheKey != null && cacheMode != CacheMode.None) {
			
			// In Http mode the body is stored only when the response gives a max age above 0.
			// Other modes use the manager's local max age and ignore headers.
			if (cacheMode == CacheMode.Http) {
				int maxAge = CacheManager.getCacheMaxAgeFromHttpResponse(httpResponse);
				if (maxAge > 0) {
					client.getCacheManager().put(cacheKey, responseData, maxAge);
				}
			} else {
				client.getCacheManager().put(cacheKey, responseData, client.getCacheManager().getLocalCacheMaxAge());				
			}
			
		}
		
	}
	
	/**
	 * check HTTP status code
	 */
	protected void checkHttpStatus() {

        Log.d(TAG, "HTTP response status code = " + httpResponse.getStatusLine().getStatusCode());
        
    	// Checks are independent and only post callbacks; execution continues afterwards. Statuses
    	// such as 400, 403 or 3xx raise no callback here.
    	if (httpResponse.getStatusLine().getStatusCode() == 404) {
    		runOnCallerThread(new Runnable() {
                @Override
                public void run() {
                	if (getListener() != null) {
                		getListener().onResourceNotFoundError(AbstractCall.this);
                	}
                }
            });
    	}

        if (httpResponse.getStatusLine().getStatusCode() == 401) {
        	client.logTargetAuthState();
        	runOnCallerThread(new Runnable() {
                @Override
                public void run() {
                	if (getListener() != null) {
                		getListener().onUnauthorized(AbstractCall.this);
                	}
                }
            });
        }
        
        if (httpResponse.getStatusLine().getStatusCode() >= 500) {
    		runOnCallerThread(new Runnable() {
                @Override
                public void run() {
                	if (getListener() != null) {
                		getListener().onServerError(AbstractCall.this);
                	}
                }
            });
    	}

		if (httpResponse.getStatusLine().getStatusCode() == 405) {
			runOnCallerThread(new Runnable() {
				@Override
				public void run() {
					if (getListener() != null) {
						getListener().onMethodNotAllowed(AbstractCall.this);
					}
				}
			});
		}
	}
		
	/**
	 * extract data from response 
	 */
	protected String parseResponse() {
				
		Log.t(TAG, "reading HTTP response data");
		
		String responseData = null;
		
		try {
			
			// Without a charset in the Content-Type, EntityUtils decodes as ISO-8859-1.
			responseData = httpResponse.getEntity() != null ? EntityUtils.toString(httpResponse.getEntity()) : null;
			
		} catch (ParseException e) {
			runOnCallerThread(new Runnable() {
                @Override
                public void run() {
                	if (getListener() != null) {
                		getListener().onInternalError(AbstractCall.this);
                	}
                }
            });
			Log.t(TAG, e);
		} catch (IOException e) {
			runOnCallerThread(new Runnable() {
                @Override
                public void run() {
                	if (getListener() != null) {
                		getListener().onNetworkError(AbstractCall.this);
                	}
                	// An I/O failure while reading is also reported to the queue listener.
                	if (queue.getListener() != null) {
                		queue.getListener().onNetworkError(queue);
                	}
                }
            });
			Log.t(TAG, e);
		}
		
		return responseData;
		
	}
	
	/**
	 * implement how to consume response data
	 * @param responseData
	 * @return true if ok
	 */
	public abstract boolean consumeResponseData(String responseData);
	
	public boolean isStatusCodeOk() {
		// Exactly 200 only; other 2xx codes give false.
		return (httpResponse != null && httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == 200);
	}
	
	protected void executionStarted() {
		runOnCallerThread(new Runnable() {
            @Override
            public void run() {
            	if (getListener() != null) {
            		getListener().onStart(AbstractCall.this);
            	}
            }
        });
	}
	
	protected void executionFinished(final boolean exitStatus) {
		runOnCallerThread(new Runnable() {
            @Override
            public void run() {
            	if (getListener() != null) {
            		// Success gets onFinish(call), failure gets onError(call). Both are then
            		// followed by onFinish(call, status).
            		if (exitStatus == true) {
            			getListener().onFinish(AbstractCall.this);
            		} else {
            			getListener().onError(AbstractCall.this);            			
            		}
            		getListener().onFinish(AbstractCall.this, exitStatus);
            	}
            }
        });
	}

}
