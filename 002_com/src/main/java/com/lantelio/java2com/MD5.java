/*
 * Wraps a JDK MD5 MessageDigest. init must run before update, or the digest field is still null.
 * finish returns the 16-byte hash and resets the digest.
 */
package com.lantelio.java2com;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of the bytes fed to it since init(). */
class MD5 {
    private MessageDigest digest;

    void init() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    void update(byte[] buf, int len) {
        digest.update(buf, 0, len);
    }

    byte[] finish() {
        return digest.digest();
    }
}
