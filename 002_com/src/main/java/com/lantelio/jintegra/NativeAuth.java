/*
 * Runs a two-step authentication exchange whose messages come from native code. writeAuthData
 * sends the native negotiate message, read stores the whole remaining input as the server
 * challenge, and write sends the native authenticate message built from that challenge. The calls
 * must therefore run in that order. loadNativeLibrary tries to load the backing library once per
 * class and caches whether it worked. Every instance is equal to every other and shares one hash
 * code.
 */
package com.lantelio.jintegra;

import java.io.IOException;

public final class NativeAuth extends AuthBase {
    /**
     * loadAttempted makes the load run at most once and loaded records whether it succeeded; both
     * are only touched inside the synchronized loadNativeLibrary.
     */
    private static boolean loaded, loadAttempted;
    /**
     * Stays null until read runs; write passes it to the native call.
     */
    private byte[] serverChallenge;
    public long context;

    public String toString() {
        return decode("");
    }

    public int hashCode() {
        return decode("").hashCode();
    }

    public boolean equals(Object obj) {
        // Any two NativeAuth instances compare equal, which matches hashCode returning the same
        // value for every instance.
        return obj instanceof NativeAuth;
    }

    void writeAuthData(RpcWriter writer) throws IOException {
        writer.startSection(decode(""));
        final byte[] m = getNegociateMessage();
        // A null from native code means no message could be produced, and it is reported as an
        // unchecked exception rather than an IOException.
        if (m == null) {
            throw new RuntimeException(ErrorMessages.ERROR_INITIALISING_NATIVE_AUTH_SERVICES);
        }
        writer.writeBytes(m, 0, m.length, decode(""));
        writer.endSection();
    }

    void read(RpcReader reader) throws IOException {
        // The buffer is sized to everything the reader reports as available, so the challenge
        // takes up the rest of the input.
        serverChallenge = new byte[reader.available()];
        reader.readFully(serverChallenge, decode(""));
    }

    void write(RpcWriter writer) throws IOException {
        writer.startSection(decode(""));
        final byte[] m = getAuthenticateMessage(serverChallenge);
        if (m == null) {
            throw new RuntimeException(ErrorMessages.ERROR_INITIALISING_NATIVE_AUTH_SERVICES);
        }
        writer.writeBytes(m, 0, m.length, decode(""));
        writer.endSection();
    }

    native void release();

    native byte[] getNegociateMessage();

    native byte[] getAuthenticateMessage(byte[] serverChallenge);

    /**
     * Only the first call tries System.loadLibrary, and later calls return the cached outcome, so
     * a failed load is never retried; catching Throwable also covers UnsatisfiedLinkError.
     */
    static synchronized boolean loadNativeLibrary() {
        if (!loadAttempted) {
            loadAttempted = true;
            try {
                System.loadLibrary(decode(""));
                Log.log(Log.LEVEL_DEBUG, decode(""));
                loaded = true;
            } catch (Throwable t) {
                Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.FAILED_TO_LOAD_NATIVE_AUTH_LIBRARY, t));
            }
        }
        return loaded;
    }

    /**
     * XORs each char with a key picked by position modulo 5, so index 5 reuses the key of index 0
     * (110). Applying it twice gives back the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 15;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
