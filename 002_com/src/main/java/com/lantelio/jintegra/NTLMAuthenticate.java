package com.lantelio.jintegra;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

/**
 * The server side of NTLM: hands out the challenge and checks the client's answer. Checking it
 * needs the accounts' passwords: the domain's account database, which this runtime does not reach,
 * or the accounts a host installs in passwords. Without one, every answer is refused and the caller
 * is served as not authenticated.
 */
final class NTLMAuthenticate {
	/** User name (lower case) to password, when a host installs its accounts; else null. */
	static Map passwords;

	private final String domainName;
	private byte[] challenge;

	/** @param domainName the server's NTLM setting; its value is the domain it answers for */
	NTLMAuthenticate(String domainName) {
		this.domainName = domainName;
	}

	byte[] negotiate() {
		challenge = new byte[8];
		new SecureRandom().nextBytes(challenge);
		return challenge;
	}

	String getDomainName() {
		return domainName;
	}

	/** True when the NT response is the one the user's password gives for the challenge handed out. */
	boolean authenticate(String domain, String user, byte[] ntResponse, byte[] lmResponse) {
		Object password = passwords == null || user == null || challenge == null ? null : passwords.get(user.toLowerCase());
		return password != null
				&& Arrays.equals(ntResponse, new PureAuth(new AuthInfo(domain, user, (String) password)).ntResponseForChallenge(challenge));
	}

	void release() {
	}
}
