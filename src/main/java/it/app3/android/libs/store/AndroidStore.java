/*
 * Stores serialized objects and raw byte files on the device file system, one file per key. Every
 * method resolves a StoreType to a directory through getDirFromType, then uses the key as a plain
 * file name inside it. Objects are written with Java serialization by getBytes and read back by
 * getObject, so loadObject only works on files written by storeObject. I/O errors are logged and
 * turned into a null or false result, never thrown to the caller.
 */
package it.app3.android.libs.store;

import android.content.Context;

import it.app3.android.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class AndroidStore implements IStore  {

	private Context context;
	private static final String TAG = AndroidStore.class.getSimpleName();
	
	public AndroidStore (Context context)
	{
		this.context = context;
	}

	@Override
	public Object loadObject (String key, StoreType type)
	{
		File f = new File (getDirFromType (type), key);

		if (!f.exists ())
			return null;

		Object object = null;

		try {
			// get file length
			long fileLength = f.length();

			// The buffer is sized to the file's length when the file is read, and that content is
			// then deserialized as the bytes storeObject wrote.
			byte [] data = new byte [(int) fileLength];

			// Read in the bytes
			InputStream is = new FileInputStream (f);

			is.read (data);
			is.close ();

			object = getObject (data);
		} catch (FileNotFoundException e) {
			Log.t (TAG, e);
		} catch (IOException e) {
			Log.t (TAG, e);
		}

		// Null when the file is missing, when reading fails, or when getObject cannot resolve the
		// stored class.
		return object;
	}

	@Override
	public boolean storeObject (String key, Object obj, StoreType type)
	{
		File file = new File (getDirFromType (type), key);

		// Any existing file is deleted first, so a new value replaces the old content instead of
		// mixing with it.
		file.delete ();

		try {	
			file.createNewFile ();

			OutputStream os = new FileOutputStream (file);

			os.write (getBytes (obj));
			os.close ();

		} catch (IOException e) {
			Log.t (TAG, e);
			return false;
		}

		return true;
	}

	@Override
	public void removeObject (String key, StoreType type)
	{
		File file = new File (getDirFromType (type), key);

		file.delete ();
	}

	/**
	 * The object stream is closed before toByteArray so its buffered data reaches bos; closing a
	 * ByteArrayOutputStream has no effect on its content.
	 */
	private byte [] getBytes (Object obj) throws IOException 
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		ObjectOutputStream oos = new ObjectOutputStream (bos);

		oos.writeObject (obj);
		oos.flush ();
		oos.close ();

		bos.close ();
		return bos.toByteArray ();
	}

	/**
	 * Reverses getBytes; an unknown class is logged and gives null, while stream corruption is
	 * thrown to the caller as IOException.
	 */
	private Object getObject (byte [] bytes) throws IOException 
	{
		ByteArrayInputStream bis = new ByteArrayInputStream (bytes);
		ObjectInput in = new ObjectInputStream (bis);
		Object o = null;

		try {
			o = in.readObject ();
		} catch (ClassNotFoundException e) {
			Log.t (TAG, e);
		}

		bis.close ();
		in.close ();

		return o;
	}

	/**
	 * Null when nothing is stored under the key, so a returned path always pointed to an existing
	 * file at check time.
	 */
	@Override
	public String getFilePath (String key, StoreType type)
	{
		File f = new File (getDirFromType (type), key);

		if (!f.exists ())
			return null;
		
		return f.getAbsolutePath ();
	}
	
	@Override
	public byte[] loadFile (String key, StoreType type) 
	{
		File f = new File (getDirFromType (type), key);

		if (!f.exists ())
			return null;

		byte [] data = null;

		try {
			// get file length
			long fileLength = f.length();

			data = new byte [(int) fileLength];

			// Read in the bytes
			InputStream is = new FileInputStream (f);

			is.read (data);
			is.close ();

		} catch (FileNotFoundException e) {
			Log.t (TAG, e);
		} catch (IOException e) {
			Log.t (TAG, e);
		}

		return data;
	}

	@Override
	public boolean storeFile (String key, InputStream is, StoreType type) 
	{
		boolean result = false;
		
		File file = new File (getDirFromType (type), key);

		file.delete ();

		try {	
			file.createNewFile ();

			OutputStream os = new FileOutputStream (file);

			// Copies in 1024-byte blocks until read returns -1, writing only count bytes, since
			// the last block is usually partial; the caller's stream is closed on success.
			byte [] block = new byte [1024];
			int count;

			while ((count = is.read (block, 0, block.length)) != -1)
				os.write (block, 0, count);

			os.close ();
			is.close ();

			result = true;

		} catch (IOException e) {
			Log.t (TAG, e);
		}

		return result;
	}

	@Override
	public boolean storeFile (String key, byte[] data, StoreType type) 
	{
		File file = new File (getDirFromType (type), key);

		file.delete ();

		try {	
			file.createNewFile ();

			OutputStream os = new FileOutputStream (file);

			os.write (data);

			os.close ();

		} catch (IOException e) {
			Log.t (TAG, e);
			return false;
		}

		return true;
	}

	@Override
	public boolean appendToFile (String key, byte[] buf, StoreType type)
	{
		File file = new File (getDirFromType (type), key);
		
		try {
			if (!file.exists ())
				file.createNewFile ();
			
			// The true flag opens the file for appending, so buf is added after the existing
			// bytes.
			OutputStream os = new FileOutputStream (file, true);
			os.write (buf);
			os.close ();
		} catch (IOException e) {
			Log.t (TAG, e);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean fileExists (String key, StoreType type)
	{
		File file = new File (getDirFromType (type), key);
		
		return file.exists ();
	}
	
	@Override
	public void removeFile (String key, StoreType type)
	{
		File file = new File (getDirFromType (type), key);

		file.delete ();
	}

	/**
	 * Only file names directly in the type's directory are matched, not subdirectories; listFiles
	 * gives null when the directory cannot be listed, and then nothing is removed.
	 */
	@Override
	public void removeAllForPrefix (String prefix, StoreType type)
	{
		File dir = getDirFromType (type);
		File[] children = dir.listFiles ();

		if (children != null)
		{
			for (int i = 0; i < children.length; i++) 
			{
				String name = children [i].getName ();

				if (name.startsWith (prefix))
					children [i].delete ();
			}
		}	
	}

	@Override
	public void removeAll (StoreType type)
	{
		File dir = getDirFromType (type);
		File[] children = dir.listFiles ();

		if (children != null)
		{
			for (int i = 0; i < children.length; i++) 
				children [i].delete ();
		}	
	}

	/**
	 * PersistentExternal falls back to internal files storage when getExternalFilesDir returns
	 * null, as it does when external storage is unavailable.
	 */
	protected File getDirFromType (StoreType type)
	{
		File dir = null;
	
		switch (type) 
		{
		case Persistent:
			dir = context.getFilesDir ();
			break;

		case PersistentExternal:
			dir = context.getExternalFilesDir (null);

			if (dir == null)
				dir = context.getFilesDir ();

			break;

		case Cache:
			dir = context.getCacheDir ();
			break;
		}

		return dir;
	}
}
