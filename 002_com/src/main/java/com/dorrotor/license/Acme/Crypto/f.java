package com.dorrotor.license.Acme.Crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Bridge for the obfuscated name the licence code calls: a cipher keyed by
 * text that keeps the data's length, by javax.crypto (AES in counter mode,
 * the key the MD5 of the text).
 */
public class f {
	private final SecretKeySpec key;

	public f(String text) {
		try {
			key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)), "AES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Encrypts. */
	public void c(byte[] in, int inOffset, byte[] out, int outOffset, int length) throws Exception {
		run(Cipher.ENCRYPT_MODE, in, inOffset, out, outOffset, length);
	}

	/** Decrypts. */
	public void d(byte[] in, int inOffset, byte[] out, int outOffset, int length) throws Exception {
		run(Cipher.DECRYPT_MODE, in, inOffset, out, outOffset, length);
	}

	private void run(int mode, byte[] in, int inOffset, byte[] out, int outOffset, int length) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(mode, key, new IvParameterSpec(new byte[16]));
		cipher.doFinal(in, inOffset, length, out, outOffset);
	}
}
