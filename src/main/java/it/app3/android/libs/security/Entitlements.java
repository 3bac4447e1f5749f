/*
 * Serializable licence data: an expiration date kept as text and the device codes the licence
 * allows. With no setters, its values come only from deserialization.
 */
package it.app3.android.libs.security;

import java.io.Serializable;

/**
 * The licence body that EntitlementsValidator deserializes.
 */
public class Entitlements implements Serializable {

	private static final long serialVersionUID = 1L;

	private String expirationDate;
	private String[] validUdidCodes;

	public String getExpirationDate ()
	{
		return expirationDate;
	}

	public String[] getValidUdidCodes ()
	{
		return validUdidCodes;
	}
}
