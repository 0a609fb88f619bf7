package com.dorrotor.license.Acme.Crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

/** Bridge for the obfuscated name the licence code calls: a hash, by java.security.MessageDigest. */
public abstract class g {
	private final MessageDigest digest;
	private byte[] sum;

	protected g(String algorithm) {
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void d(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		d(b, 0, b.length);
	}

	public void d(byte[] b, int offset, int length) {
		digest.update(b, offset, length);
	}

	/** The hash of all fed so far; the same array on every call. */
	public byte[] d() {
		if (sum == null)
			sum = digest.digest();
		return sum;
	}

	public String toString() {
		return HexFormat.of().formatHex(d());
	}
}
