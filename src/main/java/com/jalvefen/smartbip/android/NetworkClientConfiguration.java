/*
 * Supplies encrypted key material, known host fingerprints and SSH ports to the network client.
 */
package com.jalvefen.smartbip.android;

public interface NetworkClientConfiguration
{
	byte[] getLv0();
	String getIdRsa();
	String[] getKnownFingerprints();
	int getSshLocalPort();
	int getSshHostPort();
}
