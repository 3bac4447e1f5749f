/*
 * Caches serializable objects in the network client's store under the Cache type, wrapping each
 * one in a CachedObject with its store time and a lifetime in seconds. put wraps and saves a
 * value; get loads it, checks the lifetime and deletes expired entries as they are read;
 * invalidateCache drops the whole Cache area. The manager also owns an ImageManager built on the
 * same client, and it parses Cache-Control max-age from HTTP responses.
 */
package it.app3.android.libs.network.cache;

import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.store.IStore;
import it.app3.android.libs.store.IStore.StoreType;
import it.app3.android.log.Log;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;

public class CacheManager 
{
	/**
	 * A maxAge equal to this makes CachedObject.isValid skip the time check, so the entry never
	 * expires.
	 */
	public static final int INFINITE = Integer.MAX_VALUE;

	public enum CacheMode 
	{
		None, Session, Http, NetworkThenLocal, LocalThenNetwork, Local;
	}

	private final static String TAG = CacheManager.class.getSimpleName();

	/**
	 * the number of seconds an object will be locally stored
	 */
	private int localCacheMaxAge;

	private ImageManager imageManager;

	/**
	 * the reference to the main network client
	 */
	private NetworkClient restClient;

	public CacheManager(NetworkClient restClient)
	{
		this.restClient = restClient;
		imageManager = new ImageManager(restClient);
		localCacheMaxAge = 86400; //default local cache to 1 day
	}

	public ImageManager getImageManager(){ return imageManager; }


	public int getLocalCacheMaxAge() {
		return localCacheMaxAge;
	}

	public void setLocalCacheMaxAge(int localCacheMaxAge) {
		this.localCacheMaxAge = localCacheMaxAge;
	}

	public void invalidateCache()
	{
		IStore store = restClient.getStore();
		store.removeAll(StoreType.Cache);
	}

	public Object get(String key) 
	{
		Log.t(TAG, "get object for key " + key);
		Object result = null;
		IStore store = restClient.getStore();
		Object obj = store.loadObject(key, StoreType.Cache);
		// The exact-class check means only entries written by put are returned; anything else
		// under the key is ignored and left in place.
		if(obj != null && obj.getClass() == CachedObject.class)
		{
			CachedObject cachedObject = (CachedObject)obj;

			if(cachedObject.isValid() == false)
			{
				Log.t(TAG, "invalid object found for key " + key + ", removing existing object");
				// Expired entries are deleted on read, so the next get for the key finds nothing
				// and returns null without the check.
				store.removeObject(key, StoreType.Cache);
			}
			else
			{
				if(Log.isTrace())
					Log.t(TAG, "found object in cache");
				result = cachedObject.getObject();
			}
		}
		return result;
	}

	public void put(String key, Object value, int maxAge) 
	{
		Log.t(TAG, "put object for key " + key);
		// Non-serializable values are only logged and dropped, so a later get for the key returns
		// null or whatever was stored before.
		if(value instanceof Serializable == false)
		{
			Log.t(TAG, "cannot store object because it is not serializable");
		}
		else
		{
			CachedObject cachedObject = new CachedObject(new Date().getTime(), maxAge, (Serializable) value);
			IStore store = restClient.getStore();
			store.storeObject(key, cachedObject, StoreType.Cache);
			if(Log.isTrace())
				Log.t(TAG, "stored object in cache");
		}
	}

	/**
	 * Returns the max-age from the Cache-Control headers in seconds, or 0 when none is present;
	 * for example "public, max-age=3600" gives 3600. If several elements carry max-age, the last
	 * one read wins, and a non-numeric value makes parseInt throw NumberFormatException.
	 */
	public static int getCacheMaxAgeFromHttpResponse(HttpResponse httpResponse)
	{
		int result = 0;
		Header[] headers = httpResponse.getHeaders("cache-control");
		for (Header header : headers)
		{
			HeaderElement[] headerElements = header.getElements();
			for (HeaderElement headerElement : headerElements)
			{
				if("max-age".equals(headerElement.getName()))
				{
					result = Integer.parseInt(headerElement.getValue());
				}
			}
		}
		return result;
	}
}
