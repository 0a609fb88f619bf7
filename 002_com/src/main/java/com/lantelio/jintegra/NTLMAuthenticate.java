package com.lantelio.jintegra;

import java.security.SecureRandom;

/**
 * The server side of NTLM: hands out the challenge and checks the client's answer. Checking it
 * needs the domain's account database, which this runtime does not reach, so every answer is
 * refused and the caller is served as not authenticated.
 */
final class NTLMAuthenticate {
	private final String domainName;

	/** @param settings the server's NTLM setting; its value is the domain it answers for */
	NTLMAuthenticate(String settings) {
		domainName = settings;
	}

	byte[] negotiate() {
		byte[] challenge = new byte[8];
		new SecureRandom().nextBytes(challenge);
		return challenge;
	}

	String getDomainName() {
		return domainName;
	}

	boolean authenticate(String domain, String user, byte[] ntResponse, byte[] lmResponse) {
		return false;
	}

	void release() {
	}
}
