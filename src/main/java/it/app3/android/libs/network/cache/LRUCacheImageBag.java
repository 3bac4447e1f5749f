/*
 * Memory image bag backed by an LruCache sized to one eighth of the app's memory class and
 * measured in bitmap bytes, so once the limit is passed the least recently used bitmaps are
 * evicted. It keeps its own map of pending downloads for ImageManager.
 */
package it.app3.android.libs.network.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import it.app3.android.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class LRUCacheImageBag implements IImageBag 
{
	private final static String TAG = LRUCacheImageBag.class.getSimpleName();

	private final Map<String, Observable> observables = new HashMap<>();

	private LruCache<String, Bitmap> cache;

	public LRUCacheImageBag(Context context)
	{
		final int memClass = ((ActivityManager)context.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		Log.t(TAG, "creating a new bitmap cache of " + cacheSize + " bytes ");
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public boolean has(String url)
	{
		// Reading through get also marks the entry as recently used, and an evicted entry reads as
		// absent.
		return (cache.get(url) != null);
	}

	@Override
	public Bitmap get(String key) 
	{
		return cache.get(key);
	}

	@Override
	public void put(String url, Bitmap bitmap) 
	{
		Log.t(TAG, "putting a new bitmap in cache");
		synchronized (cache) 
		{
			cache.put(url, bitmap);
			Log.t(TAG, "the current cache size is " + cache.size() + "/" + cache.maxSize() + " bytes");
		}
	}

	@Override
	public Map<String, Observable> getObservables() 
	{
		return observables;
	}

	@Override
	public void setTag(String string) {
		
	}

	@Override
	public String getTag() {
		return null;
	}
}
