// The library's crypto interface, implemented by AESCrypto and VSCrypto.
package it.app3.android.libs.security.crypto;

public interface ICrypto {

	public byte [] encrypt (byte [] data);

	public byte [] decrypt (byte [] data);
}
