/*
 * Implements the client side of NTLM authentication over the RPC reader and writer streams.
 * writeAuthData emits the negotiate message. read parses the server's challenge message and keeps
 * its 8-byte challenge and encoding bit. write then emits the authenticate message, which carries
 * LM and NT responses for that challenge, so read must run before write. Each response comes from
 * buildResponse, which DES-encrypts the challenge under three 7-byte slices of a zero-padded
 * password hash through desEncryptBlock. Equality and hashing follow the wrapped AuthInfo.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.DES;
import com.lantelio.spi.Manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PureAuth extends AuthBase
  {
    private AuthInfo authInfo;
    /**
     * Set by read from the challenge message; write builds both responses from it, so it stays
     * null until read has run.
     */
    private byte[] serverChallenge;
    private String targetName;
    /**
     * True when the challenge flags have bit value 2 set; write then sends the user name as one
     * byte per character and sets flag value 2 instead of 1.
     */
    private boolean ansiEncoding;
    String workstationName;

    /**
     * Named bit values of the 32-bit NTLM flags word, followed by the message-type codes; the
     * writers below pass literal numbers rather than these names.
     */
    static final long FLAGS_BASE = 3L;
    private static final long FLAG_UNICODE = 1L;
    private static final long FLAG_REQUEST_TARGET = 2L;
    private static final long FLAG_SIGN = 16L;
    private static final long FLAG_SEAL = 32L;
    private static final long FLAG_NTLM2 = 64L;
    private static final long FLAG_ALWAYS_SIGN = 128L;
    private static final long FLAG_KEY_EXCHANGE = 256L;
    private static final long FLAG_128_BIT = 512L;
    static final long FLAG_TARGET_INFO = 4096L;
    static final long FLAG_VERSION = 8192L;
    private static final long FLAG_56_BIT = 16384L;
    private static final long FLAG_ANONYMOUS = 32768L;
    static final long FLAG_OEM_DOMAIN = 65536L;
    static final long FLAG_OEM_WORKSTATION = 33554432L;
    static final long MSG_TYPE_NEGOTIATE = 1L;
    static final long MSG_TYPE_CHALLENGE = 2L;
    static final long MSG_TYPE_AUTHENTICATE = 4L;

    public PureAuth(AuthInfo authInfo)
    {
        this.authInfo = authInfo;
    }

    /**
     * Returns the 24-byte NT response for the given challenge, or an empty array when AuthInfo
     * holds no NT hash, so the caller can send a zero-length field.
     */
    public byte[] ntResponseForChallenge(byte[] challenge)
    {
        byte[] ntHash = this.authInfo.getNtHash();
    
        if (ntHash == null) {
            return new byte[0];
        }
    
        return buildResponse(challenge, ntHash);
    }

    /**
     * Same as the NT variant, but uses the LM hash; the result is an empty array when no LM hash
     * is set.
     */
    byte[] lmResponseForChallenge(byte[] challenge)
    {
        byte[] lmHash = this.authInfo.getLmHash();
        if (lmHash == null) {
            return new byte[0];
        }
    
        return buildResponse(challenge, lmHash);
    }

    /**
     * Writes the negotiate message: a 32-byte header (8-byte signature, type, flags, then a
     * length/length/offset buffer each for domain and workstation), followed by workstation and
     * domain as one byte per character.
     */
    void writeAuthData(RpcWriter writer)
    throws IOException
    {
        writer.begin(xorDecode(""));

        String domain = this.authInfo.getDomain();

        String workstation = AuthInfo.getWorkstation();

        writer.writeAsciiString("NTLMSSP" /* NTLM signature */, xorDecode(""));

        // The zero byte completes the 8-byte signature.
        writer.writeByte(0, xorDecode(""), xorDecode(""));

        // Message type 1, then the flags word 45571, which is 0xB203: bit values 0x1, 0x2, 0x200,
        // 0x1000, 0x2000 and 0x8000.
        writer.writeUnsignedInt(MSG_TYPE_NEGOTIATE, xorDecode(""), xorDecode(""));

        // negotiate flags
        writer.writeUnsignedInt(45571L, xorDecode(""), xorDecode(""));

        // Length and maximum length both equal the character count, matching the
        // one-byte-per-character domain written last.
        writer.writeUnsignedShort(domain.length(), xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(domain.length(), xorDecode(""), xorDecode(""));

        // The workstation bytes start right after the 32-byte header, and the domain follows them,
        // so a 4-character workstation puts the domain at offset 36.
        int offset = 32 + workstation.length();
        
        writer.writeUnsignedInt(offset, xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(workstation.length(), xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(workstation.length(), xorDecode(""), xorDecode(""));

        writer.writeUnsignedInt(32, xorDecode(""), xorDecode(""));

        writer.writeAsciiString(workstation, xorDecode(""));

        writer.writeAsciiString(domain, xorDecode(""));
        writer.end();
    }

    /**
     * Parses the challenge message; it keeps only the target-name length, bit value 2 of the flags
     * word, the 8-byte challenge and the target name, and reads past the other fields.
     */
    void read(RpcReader reader)
    throws IOException
    {
        reader.begin(xorDecode(""));
        reader.readRawString(7, xorDecode(""));
        // The 7-character signature leaves the stream at offset 7; aligning to 4 skips the
        // signature's zero byte and reaches the message type at offset 8.
        reader.alignTo(4);
        reader.readUnsignedInt(xorDecode(""), xorDecode(""));

        int targetNameLen = reader.readUnsignedShort(xorDecode(""), xorDecode(""));
        // Skips the maximum-length field and the target-name offset; the name is then read from
        // the current stream position.
        reader.readUnsignedShort(xorDecode(""), xorDecode(""));

        reader.readUnsignedInt(xorDecode(""), xorDecode(""));

        this.ansiEncoding = (reader.readUnsignedInt(xorDecode(""), xorDecode("")) & 2L) != 0L;
    
        this.serverChallenge = new byte[8];
        reader.readBytes(this.serverChallenge, xorDecode(""));

        // The target name is read directly after the challenge, using the length taken above.
        this.targetName = reader.readRawString(targetNameLen, xorDecode(""));
        reader.end();
    }

    /**
     * Writes the authenticate message (type 3). A response is empty when its hash is absent, and
     * its buffer length is then zero.
     */
    void write(RpcWriter writer)
    throws IOException
    {
        byte[] ntHash = this.authInfo.getNtHash();
        byte[] lmHash = this.authInfo.getLmHash();

        byte[] ntResponse = new byte[0];
        byte[] lmResponse = new byte[0];

        if (ntHash != null) {
            ntResponse = buildResponse(this.serverChallenge, ntHash);
        }
        if (lmHash != null) {
            lmResponse = buildResponse(this.serverChallenge, lmHash);
        }

        String domain = this.authInfo.getDomain();
        String user = this.authInfo.getUser();
        String workstation = AuthInfo.getWorkstation();

        writer.begin(xorDecode(""));

        // The payload follows a 64-byte header: 8-byte signature, type, six 8-byte buffers (LM,
        // NT, domain, user, workstation, session key) and flags. Offsets pack domain, user,
        // workstation, LM and NT in that order. Example: domain "AB", Unicode user "bob",
        // workstation "WS1" and both hashes give domain 64, user 68, workstation 74, LM 80, NT 104
        // and session key 128.
        long domainOffset = 64L;
        long userOffset = domainOffset + domain.length() * 2;
        long workstationOffset = userOffset + (this.ansiEncoding ? user.length() : user.length() * 2);
        // When the ANSI name is followed by the Unicode one, the workstation offset must also skip
        // those extra bytes; the user buffer length counts only the ANSI bytes.
        if (this.ansiEncoding && Dispatch.controlFlag != 0) workstationOffset += user.length() * 2; // the unicode copy below

        long lmOffset = workstationOffset + workstation.length() * 2;

        long ntOffset = lmOffset + lmResponse.length;
        long sessionKeyOffset = ntOffset + ntResponse.length;

        writer.writeAsciiString("NTLMSSP" /* NTLM signature */, xorDecode(""));

        writer.writeByte(0, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(3L, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(lmResponse.length, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(lmResponse.length, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(lmOffset, xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(ntResponse.length, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(ntResponse.length, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(ntOffset, xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(domain.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(domain.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(domainOffset, xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(this.ansiEncoding ? user.length() : user.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(this.ansiEncoding ? user.length() : user.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(userOffset, xorDecode(""), xorDecode(""));

        writer.writeUnsignedShort(workstation.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(workstation.length() * 2, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(workstationOffset, xorDecode(""), xorDecode(""));

        // The session-key buffer has zero length and points at the end of the payload.
        writer.writeUnsignedShort(0, xorDecode(""), xorDecode(""));
        writer.writeUnsignedShort(0, xorDecode(""), xorDecode(""));
        writer.writeUnsignedInt(sessionKeyOffset, xorDecode(""), xorDecode(""));

        // 33280 is 0x8200 (bit values 0x200 and 0x8000); value 2 is added when ansiEncoding is
        // set, otherwise 1, echoing the encoding read from the challenge.
        long flags = 33280L | (this.ansiEncoding ? 2L : 1L);
        writer.writeUnsignedInt(flags, xorDecode(""), xorDecode(""));

        // the strings are packed, as the offsets above count them: no NDR alignment
        writer.setAligned(false);

        // Domain and workstation are always written as UTF-16 whatever ansiEncoding says, matching
        // their doubled lengths above.
        writer.writeUnicodeString(domain, xorDecode(""));

        if (this.ansiEncoding)
        {
            writer.writeAsciiString(user, xorDecode(""));

            if (Dispatch.controlFlag != 0) writer.writeUnicodeString(user, xorDecode(""));
        }
        else
        {
            writer.writeUnicodeString(user, xorDecode(""));
        }

        writer.writeUnicodeString(workstation, xorDecode(""));

        // LM comes before NT, matching lmOffset being lower than ntOffset.
        writer.writeBytes(lmResponse, 0, lmResponse.length, xorDecode(""));
        writer.writeBytes(ntResponse, 0, ntResponse.length, xorDecode(""));
        writer.end();
    }

    /**
     * Zero-pads the hash to 21 bytes and cuts it into three 7-byte DES keys (bytes 0–6, 7–13,
     * 14–20). Each key encrypts the same challenge, and the three 8-byte results are joined into
     * 24 bytes. A 16-byte hash leaves the last key as two hash bytes plus five zeros. A hash
     * longer than 21 bytes makes arraycopy throw.
     */
    private byte[] buildResponse(byte[] serverChallenge, byte[] hash)
    {
        byte[] paddedHash = new byte[21];
        System.arraycopy(hash, 0, paddedHash, 0, hash.length);

        byte[] out1 = desEncryptBlock(serverChallenge, paddedHash, 0);
        byte[] out2 = desEncryptBlock(serverChallenge, paddedHash, 7);
        byte[] out3 = desEncryptBlock(serverChallenge, paddedHash, 14);

        byte[] response = new byte[24];
        System.arraycopy(out1, 0, response, 0, out1.length);
        System.arraycopy(out2, 0, response, 8, out1.length);
        System.arraycopy(out3, 0, response, 16, out1.length);

        return response;
    }

    /**
     * Builds an 8-byte DES key from the 7 bytes of key starting at offset, then ECB-encrypts the
     * first 8-byte block of input under it.
     */
    static byte[] desEncryptBlock(byte[] input, byte[] key, int offset)
    {
        int[] keyBytes = new int[7];
        byte[] encrypted = new byte[8];
        byte[] desKey = new byte[8];
        int[] schedule = new int[32];
        ByteArrayInputStream keyStream = new ByteArrayInputStream(key, offset, 7);

        for (int i = 0; i < 7; i++)
        {
            keyBytes[i] = keyStream.read();
        }

        // Spread the 56 key bits over eight bytes of seven bits each
        desKey[0] = (byte)(keyBytes[0] >> 1);
        // Each byte takes the leftover low bits of the previous source byte, shifted up, plus the
        // top bits of the next one. For example, source bytes 0xFF and 0x00 give 0x7F and 0x40
        // here, and 0xFE and 0x80 after the shift below.
        desKey[1] = (byte)((keyBytes[0] & 0x1) << 6 & 0xFF | keyBytes[1] >> 2);
        desKey[2] = (byte)((keyBytes[1] & 0x3) << 5 & 0xFF | keyBytes[2] >> 3);
        desKey[3] = (byte)((keyBytes[2] & 0x7) << 4 & 0xFF | keyBytes[3] >> 4);
        desKey[4] = (byte)((keyBytes[3] & 0xF) << 3 & 0xFF | keyBytes[4] >> 5);
        desKey[5] = (byte)((keyBytes[4] & 0x1F) << 2 & 0xFF | keyBytes[5] >> 6);

        desKey[6] = (byte)((keyBytes[5] & 0x3F) << 1 & 0xFF | keyBytes[6] >> 7);

        desKey[7] = (byte)(keyBytes[6] & 0x7F);

        // Leave the low (parity) bit of each key byte free
        for (int x = 0; x < 8; x++) {
            // Every value is at most 0x7F here, so the shift keeps all seven key bits and leaves
            // bit 0 clear.
            desKey[x] = (byte)(desKey[x] << 1);
        }

        // The interface and implementation classes are loaded on first use and cached in the
        // static fields. An empty name makes loadClass return null; a name that cannot be found
        // raises NoClassDefFoundError.
        DES des = (DES)Manager.get(desInterface == null ? (desInterface = loadClass(xorDecode(""))) : desInterface, desImplementation == null ? (desImplementation = loadClass(xorDecode(""))) : desImplementation);

        if (des == null) {
            des = new DES(); // no provider named: the JDK's DES
        }

        // setKey fills the 32-int schedule that ecbEncrypt then reads, so both calls must receive
        // the same array.
        des.setKey(desKey, schedule);
        des.ecbEncrypt(input, encrypted, schedule);

        return encrypted;
    }

    /**
     * Holds nothing to free, so this does nothing.
     */
    void release() {}

    public String toString()
    {
        return this.authInfo + "";
    }

    /**
     * Two instances that both have a null AuthInfo are equal; otherwise the comparison goes to
     * AuthInfo.equals.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof PureAuth))
        {
            return false;
        }

        PureAuth otherPureAuth = (PureAuth)other;
        if ((otherPureAuth.authInfo == null) && (this.authInfo == null)) {
            return true;
        }
        return this.authInfo.equals(otherPureAuth.authInfo);
    }

    public int hashCode()
    {
        return this.authInfo.hashCode();
    }

    int getFlags()
    {
        return this.authInfo.getFlags();
    }

    AuthInfo getAuthInfo()
    {
        return this.authInfo;
    }

    /**
     * Shared by all instances and set once by desEncryptBlock on first use.
     */
    static Class desInterface;

    static Class desImplementation;

    static Class loadClass(String name) {
        if (name.length() == 0) return null; // an empty name means no such class
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Reverses the XOR masking of embedded string constants
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
