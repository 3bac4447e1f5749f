/*
 * Declares key-based storage for objects and byte files, with each entry kept in one of three
 * storage areas chosen by StoreType; AndroidStore and MemoryStore implement it.
 */
package it.app3.android.libs.store;

import java.io.InputStream;

public interface IStore {
	
	/**
	 * AndroidStore maps each value to a separate directory, while MemoryStore treats Persistent
	 * and PersistentExternal as one area.
	 */
	static public enum StoreType
	{
		Persistent,
		PersistentExternal,
		Cache,
	}

	Object loadObject (String key, StoreType type);
	boolean storeObject (String key, Object obj, StoreType type);
	void removeObject (String key, StoreType type);

	byte[] loadFile (String key, StoreType type);
	String getFilePath (String key, StoreType type);
	boolean fileExists (String key, StoreType type);
	boolean storeFile (String key, InputStream is, StoreType type);
	boolean storeFile (String key, byte[] data, StoreType type);
	boolean appendToFile (String key, byte[] buf, StoreType type);
	void removeFile (String key, StoreType type);
	
	void removeAllForPrefix (String prefix, StoreType type);
	void removeAll (StoreType type);
}
