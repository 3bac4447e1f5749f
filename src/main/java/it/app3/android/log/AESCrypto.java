/*
 * Encrypts byte arrays with AES in CBC mode with PKCS7 padding, under a key given at construction.
 * Each encrypt call reinitialises the shared cipher before doFinal. Errors from setup and
 * encryption are only logged at trace level; encrypt then returns null.
 */
package it.app3.android.log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {
	
	private static final String TAG = AESCrypto.class.getSimpleName();
	
	private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
	
	private IvParameterSpec ivParameter;
	private Cipher cipher;
	
	private Key key;
	
	public AESCrypto(byte[] key) {
		
		try {
			cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			Log.t(TAG, e);
		} catch (NoSuchPaddingException e) {
			Log.t(TAG, e);
		}
		
		this.key = new SecretKeySpec(key, TRANSFORMATION);
	}
	
	private void initEncrypt() {
		// 16 bytes matches the AES block size, which CBC requires for its IV.
		byte[] iv = new byte[16]; 
		ivParameter = new IvParameterSpec(iv);
		
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivParameter);
		} catch (InvalidKeyException e) {
			Log.t(TAG, e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.t(TAG, e);
		}
	}
	
	public byte[] encrypt(byte[] msg) {
		// The cipher is reinitialised for every message, so each call starts from the same state
		// and calls don't depend on one another.
		initEncrypt();
		byte[] ciphertext = null;
		try {
			ciphertext = cipher.doFinal(msg);
		} catch (Exception e) {
		    Log.t(TAG, "encrypter error");
		    Log.t(TAG, e);
		}
		// Returns null when doFinal throws, so callers must handle a null result.
		return ciphertext;
	}
}
