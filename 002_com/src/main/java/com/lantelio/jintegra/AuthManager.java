package com.lantelio.jintegra;

/** Chooses the authentication of the calling thread's connections. */
final class AuthManager {
	/** NTLM with the thread's default credentials, or none when it has none. */
	static AuthBase getAuthentication() {
		AuthInfo info = AuthInfo.getThreadDefault();
		return info == null ? (AuthBase) new NullAuth() : new PureAuth(info);
	}
}
