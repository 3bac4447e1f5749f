/*
 * Caches bitmaps by URL in a synchronized map, alongside a second synchronized map of Observables
 * that callers reach through getObservables. Each single get, put or lookup is atomic, but there
 * is no size limit, so stored bitmaps stay until the bag itself is dropped.
 */
package it.app3.android.libs.network.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The default image bag: an unbounded, thread-safe map in memory.
 */
public class MemoryImageBag implements IImageBag 
{
	private final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Returned as is, so callers share and change this map. Iterating over it must be done while
	 * holding its lock.
	 */
	private final Map<String, Observable> observables = Collections.synchronizedMap(new HashMap<String, Observable>());

	/**
	 * A plain field kept for callers; the bag itself never reads it.
	 */
	private String tag;

	@Override
	public boolean has(String url)
	{
		// containsKey counts a URL stored with a null bitmap as present, although get then returns
		// null.
		return images.containsKey(url);
	}

	@Override
	public Bitmap get(String key) 
	{
		return images.get(key);
	}

	@Override
	public void put(String url, Bitmap bitmap) 
	{
		images.put(url, bitmap);
	}

	@Override
	public Map<String, Observable> getObservables() 
	{
		return observables;
	}

	@Override
	public void setTag(String string) {
		tag = string;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
