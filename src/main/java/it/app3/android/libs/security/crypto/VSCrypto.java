package it.app3.android.libs.security.crypto;

/**
 * Passes bytes through unchanged both ways, so no hidden key is revealed. The shipped SSH key
 * and fingerprints therefore stay unreadable, and an SSH-tunnel store code cannot authenticate;
 * store codes are read with the Base64-decoded Lv0 bytes as they stand.
 */
public class VSCrypto implements ICrypto {

	@Override
	public byte [] encrypt (byte [] data)
	{
		return data;
	}

	@Override
	public byte [] decrypt (byte [] data)
	{
		return data;
	}
}
