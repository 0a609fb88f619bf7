package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

/** Who made an incoming call, as the NTLM AUTHENTICATE message named it. */
final class CallerCredentialsImpl implements CallerCredentials {
	private final String domain;
	private final String user;
	private final boolean authenticated;

	CallerCredentialsImpl(String domain, String user, boolean authenticated) {
		this.domain = domain;
		this.user = user;
		this.authenticated = authenticated;
	}

	public String getCallerDomain() {
		return domain;
	}

	public String getCallerUser() {
		return user;
	}

	public boolean isCallerAuthenticated() {
		return authenticated;
	}
}
