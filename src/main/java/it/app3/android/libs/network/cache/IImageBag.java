package it.app3.android.libs.network.cache;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.Observable;

/**
 * a storage container for images 
 */
public interface IImageBag 
{
	/**
	 * return true if the specified key is in the bag
	 */
	public boolean has(String url);
	/**
	 * get the image bitmap ref
	 * @param key the identifier of the image
	 * @return a bitmap if any, null if no image is found for the specified key
	 */
	public Bitmap get(String key);
	
	/**
	 * put an image in cache
	 */
	public void put(String url, Bitmap bitmap);
	
	/**
	 * return the map with pending asynch uri image download
	 */
	public Map<String, Observable> getObservables();
	
	/**
	 * ImageManager appends the tag to the uri before hashing file keys, so bags with different
	 * tags keep separate files.
	 */
	public void setTag(String string);
	
	public String getTag();
	
}
