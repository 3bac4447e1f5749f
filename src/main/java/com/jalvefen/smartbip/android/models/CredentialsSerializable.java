package com.jalvefen.smartbip.android.models;

import java.io.Serializable;

/**
 * Login credentials kept in the store: the username is the e-mail.
 */
public class CredentialsSerializable implements Serializable {

	private static final long serialVersionUID = 2481539046612378315L;

	private final String username;
	private final String password;

	public CredentialsSerializable(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
