package it.app3.android.libs.security.crypto;

public interface ICrypto {

	public byte [] encrypt (byte [] data);

	public byte [] decrypt (byte [] data);
}
