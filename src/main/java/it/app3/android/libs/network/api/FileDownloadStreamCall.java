/*
 * Downloads a file with GET into the persistent store, under a key derived from the request URI.
 * The network is skipped when a file with that key already exists.
 */
package it.app3.android.libs.network.api;

import android.util.Base64;

import it.app3.android.libs.store.IStore;
import it.app3.android.log.Log;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDownloadStreamCall extends AbstractStreamCall {

	private static final String TAG = FileDownloadStreamCall.class.getSimpleName();

	/**
	 * Persistent storage is used for the existence check, and consumeResponseStream also writes to
	 * persistent storage.
	 */
	private static final IStore.StoreType STORE_TYPE = IStore.StoreType.Persistent;
	
	private String fileKey;

	public String getFileKey() {
		return fileKey;
	}
	
	private final String fileKeyPrefix;
	
	public String getFileKeyPrefix() {
		return fileKeyPrefix;
	}

	private final IStore store;
	
	public FileDownloadStreamCall(String path, String fileKeyPrefix, IStore store) {
		this.path = path;
		this.fileKeyPrefix = fileKeyPrefix;
		this.store = store;
	}

	@Override
	protected void init() {
		method = HttpMethod.Get;
	}

	@Override
	protected boolean execute() {
		executionStarted();
		
		Log.d(TAG, "prepare request");
		prepareRequest();
		
		// save the file only if it doesn't exist
		fileKey = fileKeyPrefix+createFileKeyFromUri(uri);
		boolean success = store.fileExists(fileKey, STORE_TYPE);
		if (!success)
			success = executeInternal(); 
		
		executionFinished(success);
		return success;
	}
	
	@Override
	public boolean consumeResponseStream(InputStream responseStream) {			
		return store.storeFile(fileKey, responseStream, IStore.StoreType.Persistent);
	}
	
	/**
	 * Hashes the URI bytes with MD5 and encodes the 16-byte digest as URL-safe Base64 on one line,
	 * which gives a 24-character key with no slash or plus sign. If MD5 is unavailable, the whole
	 * URI is encoded instead, so the key grows with the length of the URI.
	 */
	private static String createFileKeyFromUri(final String uri) {
		String encodedKey;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			encodedKey = Base64.encodeToString(digester.digest(uri.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			Log.t(TAG, e);
			encodedKey = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		}
		return encodedKey;
	}

}
