/*
 * Serializable envelope that records when a value was stored and for how many seconds it stays
 * valid, so CacheManager can decide on read whether to return it or delete it.
 */
package it.app3.android.libs.network.cache;

import java.io.Serializable;
import java.util.Date;

public class CachedObject implements Serializable 
{
	private static final long serialVersionUID = -2052348160993629259L;
	private long timestamp;
	private int maxAge;
	private Serializable object;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Serializable object) {
		this.object = object;
	}

	public CachedObject(long timestamp, int maxAge, Serializable object)
	{
		this.timestamp = timestamp;
		this.maxAge = maxAge;
		this.object = object;
	}
	
	/**
	 * maxAge is in seconds and timestamp in milliseconds, and multiplying by 1000L widens to long
	 * so large ages cannot overflow int. For example, with maxAge 60 an entry stored at T stays
	 * valid up to and including T + 60000.
	 */
	public boolean isValid()
	{
		if(maxAge == CacheManager.INFINITE)
			return true;
		long cachedTime = timestamp;
		long now = new Date().getTime();
		if(now > (cachedTime + (maxAge * 1000L)))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "CachedObject [timestamp=" + timestamp + ", maxAge=" + maxAge + ", object=" + object + "]";
	}

}
