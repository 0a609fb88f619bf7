package com.dorrotor.license.Acme.Crypto;

/** Bridge for the obfuscated name the licence code calls: a SHA-1 hash. */
public class h extends g {
	public h() {
		super("SHA-1");
	}
}
