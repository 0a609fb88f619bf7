package com.dorrotor.license.Acme.Crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Bridge for the obfuscated name the licence code calls: text and bytes.
 * What the first commit's callers need: b turns text to bytes, a decodes
 * such bytes, c encodes bytes as text bytes; here Base64 (java.util).
 */
public class a {
	public static byte[] a(byte[] text) {
		return Base64.getMimeDecoder().decode(text);
	}

	public static byte[] b(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static byte[] c(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
