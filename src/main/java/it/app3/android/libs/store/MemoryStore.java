/*
 * Keeps objects and byte files in HashMaps, so entries last only as long as this instance. Objects
 * and files live in separate maps and each kind has one map per storage area; Persistent and
 * PersistentExternal share a map, so a key written under one is visible under the other. Values
 * are kept by reference, not serialized, so later changes to a stored object or array show through
 * loadObject and loadFile. There is no file system here, so getFilePath always returns null.
 */
package it.app3.android.libs.store;

import it.app3.android.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryStore implements IStore {

	/**
	 * HashMap.put keeps the reference it is given, so a stored byte array is the caller's array,
	 * not a copy.
	 */
	private final Map <String, Object> objectMapPersistent = new HashMap <> ();
	private final Map <String, Object> objectMapCache = new HashMap <> ();
	private final Map <String, byte[]> fileMapPersistent = new HashMap <> ();
	private final Map <String, byte[]> fileMapCache = new HashMap <> ();
	
	private static final String TAG = MemoryStore.class.getSimpleName ();
	
	@Override
	public Object loadObject (String key, StoreType type)
	{
		Map <String, Object> objectMap = getObjectMapFromType (type);
		
		// A key stored with a null value also returns null, so callers cannot tell it apart from a
		// missing key.
		if (objectMap != null && objectMap.containsKey (key))
			return objectMap.get (key);
		
		return null;
	}
	
	@Override
	public boolean storeObject (String key, Object value, StoreType type)
	{
		Map <String, Object> objectMap = getObjectMapFromType (type);
		
		if (objectMap != null)
			objectMap.put (key, value);
		
		// Always true; getObjectMapFromType returns a map for all three StoreType values.
		return true;
	}

	@Override
	public void removeObject (String key, StoreType type)
	{
		Map <String, Object> objectMap = getObjectMapFromType (type);
		
		if (objectMap != null)
			objectMap.remove (key);
	}
	
	private Map <String, Object> getObjectMapFromType (StoreType type)
	{
		Map <String, Object> objectMap = null;
		
		switch (type) 
		{
		case Persistent:
		case PersistentExternal:
			objectMap = objectMapPersistent;
			break;
			
		case Cache:
			objectMap = objectMapCache;
			break;
		}
		
		return objectMap;
	}

	@Override
	public String getFilePath (String key, StoreType type)
	{
		return null;
	}
	
	@Override
	public byte[] loadFile (String key, StoreType type) 
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap != null && fileMap.containsKey (key))
			return fileMap.get (key);
		
		return null;
	}

	/**
	 * The whole stream is buffered in memory, then stored through the byte-array overload; unlike
	 * AndroidStore, the caller's stream is left open.
	 */
	@Override
	public boolean storeFile (String key, InputStream is, StoreType type) 
	{
		boolean result = false;
		ByteArrayOutputStream os;
		
		try {
			os = new ByteArrayOutputStream ();

			byte [] block = new byte [1024];
			int count;

			while ((count = is.read (block, 0, block.length)) != -1)
				os.write (block, 0, count);

			os.flush ();
		} catch (IOException e) {
			Log.t (TAG, e);
			return result;
		}
		
		result = storeFile (key, os.toByteArray (), type);
		
		return result;
	}

	@Override
	public boolean storeFile (String key, byte[] data, StoreType type) 
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap != null)
			fileMap.put (key, data);
		
		return true;
	}

	private Map <String, byte[]> getFileMapFromType (StoreType type)
	{
		Map <String, byte[]> fileMap = null;
		
		switch (type) 
		{
		case Persistent:
		case PersistentExternal:
			fileMap = fileMapPersistent;
			break;
			
		case Cache:
			fileMap = fileMapCache;
			break;
		}
		
		return fileMap;
	}
	
	@Override
	public boolean appendToFile (String key, byte[] buf, StoreType type)
	{
		byte [] currentFile = loadFile (key, type);
		boolean result;
		
		if (currentFile != null) 
		{
			// Example: 3 stored bytes plus a 2-byte buf give a 5-byte array with the old bytes at
			// 0 to 2 and buf at 3 to 4.
			byte [] newFile = new byte [currentFile.length + buf.length];
			
			System.arraycopy (currentFile, 0, newFile, 0, currentFile.length);
			System.arraycopy (buf, 0, newFile, currentFile.length, buf.length);
			
			result = storeFile (key, newFile, type);
		}
		else
		{
			// With no entry yet, buf itself becomes the stored value, so later changes to that
			// array show in loadFile.
			result = storeFile (key, buf, type);
		}
		
		return result;
	}
	
	@Override
	public boolean fileExists (String key, StoreType type)
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap != null) 
		{
			// A linear scan over keys, which gives the same answer as containsKey.
			for (String k : fileMap.keySet ())
			{
				if (k.equals (key))
					return true;
			}
		}
		
		return false;
	}

	@Override
	public void removeFile (String key, StoreType type)
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap != null)
			fileMap.remove (key);
	}

	@Override
	public void removeAllForPrefix (String prefix, StoreType type)
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap == null)
			return;
		
		// Removing through the iterator lets keys be dropped while iterating without
		// ConcurrentModificationException.
		Iterator <String> iterator = fileMap.keySet ().iterator ();

		while (iterator.hasNext ())
		{
			if (iterator.next ().startsWith (prefix)) 
				iterator.remove ();
		}
	}

	/**
	 * Only the file map is cleared; objects stored for the same type stay.
	 */
	@Override
	public void removeAll (StoreType type)
	{
		Map <String, byte[]> fileMap = getFileMapFromType (type);
		
		if (fileMap != null)
			fileMap.clear ();
	}
}
