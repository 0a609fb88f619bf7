package com.dorrotor.license.Acme.Crypto;

/** Bridge for the obfuscated name the licence code calls: an MD5 hash. */
public class i extends g {
	public i() {
		super("MD5");
	}
}
