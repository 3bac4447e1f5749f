// Stand-in for the libs key crypto: passes bytes through unchanged both ways, so no hidden key is
// revealed. Hence the shipped SSH key and fingerprints stay unreadable and an SSH-tunnel store
// code cannot authenticate; store codes are read with the Base64-decoded Lv0 bytes as they stand.
package it.app3.android.libs.security.crypto;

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
