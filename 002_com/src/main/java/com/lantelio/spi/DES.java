package com.lantelio.spi;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Single-block DES in ECB mode, done by the JDK's javax.crypto. */
public class DES {
	private byte[] key;

	/** Takes an 8-byte key (parity bits free); the schedule is left to the cipher. */
	public void setKey(byte[] key, int[] schedule) {
		this.key = key.clone();
	}

	public void ecbEncrypt(byte[] in, byte[] out, int[] schedule) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			cipher.doFinal(in, 0, 8, out, 0);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
