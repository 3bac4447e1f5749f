/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS7 padding, using the key given to
 * the constructor. Each call to encrypt or decrypt first re-initializes the one shared cipher in
 * its mode, then runs doFinal on the whole input. Failures are logged, not thrown, so callers get
 * null instead of a result.
 */
package it.app3.android.libs.security.crypto;

import it.app3.android.log.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto implements ICrypto {

	private Cipher cipher;
	private Key key;
	private IvParameterSpec ivParameter;

	private static final String TAG = AESCrypto.class.getSimpleName ();

	/**
	 * Also passed as the algorithm name of the SecretKeySpec built in the constructor.
	 */
	private final static String TRANSFORMATION = "AES/CBC/PKCS7Padding";

	public AESCrypto (byte [] key)
	{
		try {
			this.cipher = Cipher.getInstance (TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			Log.t (TAG, e);
		} catch (NoSuchPaddingException e) {
			Log.t (TAG, e);
		}

		this.key = new SecretKeySpec (key, TRANSFORMATION);
	}

	private void initEncrypt()
	{
		// A new 16-byte array is all zeros, and initDecrypt builds the same IV, so output of
		// encrypt decrypts with decrypt under the same key.
		this.ivParameter = new IvParameterSpec (new byte [16]);

		try {
			cipher.init (Cipher.ENCRYPT_MODE, this.key, this.ivParameter);
		} catch (InvalidKeyException e) {
			Log.t (TAG, e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.t (TAG, e);
		}
	}

	private void initDecrypt ()
	{
		this.ivParameter = new IvParameterSpec (new byte [16]);

		try {
			cipher.init (Cipher.DECRYPT_MODE, this.key, this.ivParameter);
		} catch (InvalidKeyException e) {
			Log.t (TAG, e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.t (TAG, e);
		}
	}

	/**
	 * The whole input is processed in one doFinal, and the result is null if the cipher rejects
	 * the key, data or padding.
	 */
	@Override
	public byte [] encrypt (byte [] data)
	{
		initEncrypt ();
		byte [] result = null;

		try {
			result = cipher.doFinal (data);
		} catch (Exception e)
		{
			Log.d (TAG, "encrypter error");
			Log.t (TAG, e);
		}

		return result;
	}

	@Override
	public byte [] decrypt (byte [] data) 
	{
		initDecrypt ();
		byte [] result = null;

		try {
			result = cipher.doFinal (data);
		} catch (Exception e)
		{
			Log.d (TAG, "decrypter error");
			Log.t (TAG, e);
		}

		return result;
	}
}
