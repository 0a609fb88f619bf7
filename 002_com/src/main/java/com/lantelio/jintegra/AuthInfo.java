package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;

import java.net.InetAddress;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD4Digest;

/** A user's NTLM credentials: domain, user name and the hashes of the password. */
public class AuthInfo {
	private static final ThreadLocal threadDefault = new ThreadLocal();
	private static final ThreadLocal callerCredentials = new ThreadLocal();

	private final String domain;
	private final String user;
	private final byte[] ntHash;
	private final byte[] lmHash;

	public AuthInfo(String domain, String user, String password) {
		this.domain = domain;
		this.user = user;
		this.ntHash = ntHash(password);
		this.lmHash = lmHash(password);
	}

	/** Sets the credentials that this thread's connections authenticate with. */
	public static void setThreadDefault(String domain, String user, String password) {
		threadDefault.set(new AuthInfo(domain, user, password));
	}

	static AuthInfo getThreadDefault() {
		return (AuthInfo) threadDefault.get();
	}

	/** Sets who made the call that this server thread runs, or null when it runs none. */
	static void setCredentials(CallerCredentials credentials) {
		callerCredentials.set(credentials);
	}

	/** MD4 of the UTF-16LE password. */
	private static byte[] ntHash(String password) {
		if (password == null)
			return null;
		byte[] unicode = password.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		MD4Digest md4 = new MD4Digest();
		md4.update(unicode, 0, unicode.length);
		byte[] hash = new byte[16];
		md4.doFinal(hash, 0);
		return hash;
	}

	/** The fixed text encrypted under each half of the upper-cased password (NTLM LM hash). */
	private static byte[] lmHash(String password) {
		if (password == null || password.length() > 14)
			return null;
		byte[] key = Arrays.copyOf(password.toUpperCase().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 14);
		byte[] magic = "KGS!@#$%".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		byte[] hash = new byte[16];
		System.arraycopy(PureAuth.desEncryptBlock(magic, key, 0), 0, hash, 0, 8);
		System.arraycopy(PureAuth.desEncryptBlock(magic, key, 7), 0, hash, 8, 8);
		return hash;
	}

	byte[] getNtHash() {
		return ntHash;
	}

	byte[] getLmHash() {
		return lmHash;
	}

	String getDomain() {
		return domain;
	}

	String getUser() {
		return user;
	}

	int getFlags() {
		return 0;
	}

	static String getWorkstation() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof AuthInfo))
			return false;
		AuthInfo a = (AuthInfo) o;
		return String.valueOf(domain).equals(String.valueOf(a.domain)) && String.valueOf(user).equals(String.valueOf(a.user))
				&& Arrays.equals(ntHash, a.ntHash);
	}

	public int hashCode() {
		return String.valueOf(domain).hashCode() ^ String.valueOf(user).hashCode() ^ Arrays.hashCode(ntHash);
	}

	public String toString() {
		return domain + "\\" + user;
	}
}
