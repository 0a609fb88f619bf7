package com.dorrotor.license;

import com.dorrotor.license.Acme.Crypto.i;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Represents a license key or generates a license key.
 */
public class LicenseKey {
    /**
     * Constructs a key properly. The serial, sequence and expiry are only
     * derived when the key is valid.
     *
     * @param key       the key to use
     *
     * @param cipherKey the cipher key to use in conjunction with
     *                  the key to generate our license information
     */
    public LicenseKey(String key, String cipherKey)
            throws Exception {
        this.key = key;
        this.cipherKey = cipherKey;

        // Enforce validity and derive our private fields
        if (isValid()) {
            parseFields();
        }
    }

    public LicenseKey() {
    }

    /**
     * Constructs a license key with the specified serial number, a random
     * sequence number and the current time as expiry.
     *
     * @param serial   the serial number (at most 7 characters are used); serial numbers
     *                 with less than 7 chars will be padded with spaces on the right
     *
     * @param cipher   the cipher key
     *
     * @return the formatted license key
     */
    public static LicenseKey createKey(String serial, String cipher)
            throws Exception {
        return generateKey(serial, new Date(), cipher);
    }

    /**
     * Constructs a license key with the specified serial number, a random
     * sequence number and an expiry date.
     *
     * @param serial   the serial number (at most 7 characters are used); serial numbers
     *                 with less than 7 chars will be padded with spaces on the right
     *
     * @param expiry   the expiry date
     *
     * @param cipher   the cipher key
     *
     * @return the formatted license key
     */
    public static LicenseKey generateKey(String serial, Date expiry, String cipher)
            throws Exception {
        byte[] data = new byte[13];
        int index = 0;
        String serialKey = serial.toUpperCase();

        byte[] serialBytes = serialKey.getBytes();

        for (int i = 0; i < serialKey.length(); i++) {
            int c = serialBytes[i];

            if ((c < 'A' && c != ' ') || c > 'Z') {
                // Transform out-of-bounds characters into underscores
                serialBytes[i] = '_';
            }
        }

        // Pad up to 7 bytes
        serialKey = new String(serialBytes);

        if (serialKey.length() < 7) {
            String padded = serialKey;

            for (int j = 0; j < 7 - serialKey.length(); j++) {
                padded = padded + " ";
            }

            serialKey = padded;
        }

        // Pack the first 7 serial characters to a byte array of base-32 values.
        // We will have 35 bits of information, which fits in 5 bytes
        byte[] b = new byte[5];
        packBase32(serialKey, b, 7);

        for (int k = 0; k < b.length; k++) {
            data[index++] = b[k];
        }

        // Now we add 13 bits of random sequence information; the upper 5 bits
        // share the last byte of the serial
        int sequence = ((int) (Math.random() * 100000.0)) % 8192;
        data[index - 1] |= sequence >> 8;
        data[index++] = (byte) sequence;

        // Now we add the expiry, which is the number of minutes since
        // new GregorianCalendar(2000, 0, 0), i.e. midnight of December 31st, 1999,
        // stored in 3 bytes
        int e = (int) (((expiry.getTime() -
                new GregorianCalendar(2000, 0, 0, 0, 0, 0).getTime().getTime()) / 1000L) / 60L);

        for (int l = 0; l < 3; l++) {
            data[index++] = (byte) (e >> ((2 - l) * 8));
        }

        // Generate a checksum into our key.  We only need 32 bits of checksum
        i checksum = new i();
        checksum.d(data, 0, index);

        for (int l = 0; l < 4; l++) {
            data[index++] = checksum.d()[l];
        }

        // Now we scramble our 100%-binary license information
        byte[] scrambled = new byte[13];
        com.dorrotor.license.Acme.Crypto.f codec = new com.dorrotor.license.Acme.Crypto.f(cipher);
        codec.c(data, 0, scrambled, 0, data.length);

        // Now do a brute-force Base 32 encoding of the scrambled data
        return new LicenseKey(encodeBase32(scrambled), cipher);
    }

// Private members ///////////////////////////////////////////////////////////

    /**
     * Derives the fields of this license key, setting all private members
     * of this class to their corresponding value.
     *
     * @throws IllegalArgumentException if the key is not valid, as
     *                                  defined by {@link #isValid}
     */
    private void parseFields()
            throws Exception {
        if (!isValid()) {
            throw new IllegalArgumentException(unscramble("") + key + unscramble(""));
        }

        // Brute-force decode
        byte[] b1 = decodeBase32(key);
        byte[] data = new byte[13];

        // Decrypt the key
        com.dorrotor.license.Acme.Crypto.f codec = new com.dorrotor.license.Acme.Crypto.f(cipherKey);
        codec.d(b1, 0, data, 0, data.length);

        // Strip off the serial
        byte[] serial = new byte[5];

        for (int i = 0; i < serial.length; i++) {
            serial[i] = data[i];
        }

        // Fix up to handle a 7-byte serial
        serial[4] &= 0xE0;
        this.serial = formatBase32(serial, 7);

        // Now pick out the sequence
        sequence = ((data[4] << 8) & 0x1FFF) |
                (0x00FF & data[5]);

        // Now pick out the expiry
        int expiry = 0;

        for (int k = 0; k < 3; k++) {
            expiry |= ((0x00FF & data[6 + k]) << ((2 - k) * 8));
        }

        // Now we fixup to the actual date.  Remember, expiry was stored
        // as the number of minutes since new GregorianCalendar(2000, 0, 0)
        this.expiry = new Date(new GregorianCalendar(2000, 0, 0, 0, 0, 0)
                .getTime().getTime() + (((long) expiry) * 60 * 1000));
    }

    /**
     * Determines if a license key is valid.
     *
     * @return whether or not the key is valid
     * @throws IllegalArgumentException if the key is not a valid
     *                                  base-32-encoded sequence
     */
    public boolean isValid()
            throws Exception {
        byte[] b1 = new byte[13];

        // Brute-force decode
        byte[] b = decodeBase32(key);

        // Decrypt the key
        com.dorrotor.license.Acme.Crypto.f codec = new com.dorrotor.license.Acme.Crypto.f(cipherKey);
        codec.d(b, 0, b1, 0, b1.length);

        int checksum2 = 0;

        for (int i = 0; i < 4; i++) {
            checksum2 |= ((0x00FF & b1[9 + i]) << ((3 - i) * 8));
        }

        // Now set up our own checksum
        i definition = new i();
        definition.d(b1, 0, 9);

        int checksum = 0;

        for (int i1 = 0; i1 < 4; i1++) {
            byte[] struct = definition.d();
            checksum |= ((0x00FF & struct[i1]) << ((3 - i1) * 8));
        }

        // Return whether we are valid or not
        return checksum == checksum2;
    }

    /**
     * Takes a stream of characters and packs them as 5-bit values into a
     * byte array.  Spaces become 26, every other character its distance
     * from 'A'.
     *
     * @param from   the String to pack-down
     * @param data   the target byte buffer
     * @param length the number of characters to pack
     * @return the number of bits used in the last written byte
     */
    private static int packBase32(String from, byte[] data, int length) {
        byte[] b = from.getBytes();
        int offset = 0;

        for (int i = 0; i < length; i++) {
            byte c;

            if (b[i] == ' ') {
                // Spaces get the value following 'Z'
                c = 26;
            } else {
                c = (byte) (b[i] - 'A');
            }

            if ((offset % 8) <= (8 - 5)) {
                data[offset / 8] |= (c << (8 - 5 - offset % 8));
            } else {
                data[offset / 8] |= c >> ((offset % 8) - (8 - 5));
                data[offset / 8 + 1] = (byte) (c << ((16 - 5) - offset % 8));
            }

            offset += 5;
        }

        return offset % 8;
    }

    /**
     * Unpacks a data array's 5-bit groups into characters.
     *
     * @param data   the data
     * @param length the length (not length*8, just length) of the string
     * @return the buffer of characters
     */
    private static String formatBase32(byte[] data, int length) {
        byte[] buffer = new byte[length];
        int offset = 0;

        for (int i = 0; i < buffer.length; i++) {
            int value;

            if ((offset % 8) <= (8 - 5)) {
                value = 0x1F & (data[offset / 8] >>> (8 - 5 - (offset % 8)));
            } else {
                int next;

                if ((offset / 8 + 1) >= data.length) {
                    next = 0;
                } else {
                    next = 255 & data[offset / 8 + 1];
                }

                value = (data[offset / 8] & (255 >>> (offset % 8))) << ((offset % 8) - (8 - 5))
                        | next >>> ((16 - 5) - (offset % 8));
            }

            buffer[i] = (byte) (value + 'A');

            if (buffer[i] == ('Z' + 1)) {
                buffer[i] = ' ';
            }

            offset += 5;
        }

        return new String(buffer);
    }

    /**
     * Returns the key itself.
     *
     * @return the license key
     */
    public String toString() {
        return key;
    }

    /**
     * Returns the serial number.
     *
     * @return the serial number
     */
    public String getSerial() {
        return serial;
    }

    /**
     * Returns the sequence number.
     *
     * @return the number
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the expiry date.
     *
     * @return the date
     */
    public Date getExpiry() {
        return expiry;
    }

// Encoding/Decoding logic ///////////////////////////////////////////////////

    /**
     * Brute-force base-32-encodes a byte array.
     *
     * @param b the bytes to encode
     * @return the encoded String
     */
    private static String encodeBase32(byte[] b) {
        StringBuffer buffer = new StringBuffer((b.length * 8 + 4) / 5);
        int p = 0;

        while (p < b.length) {
            int c = b[p++] & 255;
            buffer.append(unscramble("").charAt(c >> 3));
            int overflow = (c & 7) << 2;

            if (p >= b.length) {
                buffer.append(unscramble("").charAt(overflow));
                break;
            }

            c = b[p++] & 255;
            buffer.append(unscramble("").charAt(overflow | c >> 6));
            buffer.append(unscramble("").charAt((c >> 1) & 31));
            overflow = (c & 1) << 4;

            if (p >= b.length) {
                buffer.append(unscramble("").charAt(overflow));
                break;
            }

            c = b[p++] & 255;
            buffer.append(unscramble("").charAt(overflow | c >> 4));
            overflow = (c & 15) << 1;

            if (p >= b.length) {
                buffer.append(unscramble("").charAt(overflow));
                break;
            }

            c = b[p++] & 255;
            buffer.append(unscramble("").charAt(overflow | c >> 7));
            buffer.append(unscramble("").charAt((c >> 2) & 31));
            overflow = (c & 3) << 3;

            if (p >= b.length) {
                buffer.append(unscramble("").charAt(overflow));
                break;
            }

            c = b[p++] & 255;
            buffer.append(unscramble("").charAt(overflow | c >> 5));
            buffer.append(unscramble("").charAt(c & 31));
        }

        return buffer.toString();
    }

    /**
     * Brute-force base-32 decodes or translates a String to a byte array.
     *
     * @param data the String of characters to decode
     *
     * @return the byte array
     * @throws IllegalArgumentException if the String is not a valid
     *                                  base-32-encoded sequence
     */
    private static byte[] decodeBase32(String data)
            throws IllegalArgumentException {
        int amt;

        switch (data.length() % 8) {
            case 0:
                amt = data.length() * 5 / 8;
                break;

            case 2:
                amt = data.length() * 5 / 8;
                break;

            case 4:
                amt = data.length() * 5 / 8;
                break;

            case 5:
                amt = data.length() * 5 / 8;
                break;

            case 7:
                amt = data.length() * 5 / 8;
                break;

            default:
                throw new IllegalArgumentException(unscramble(""));
        }

        byte[] buffer = new byte[amt];
        int offset = 0;
        int i = 0;

        while (i < data.length()) {
            // Character 1 of 8
            int c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            int c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            byte bits = (byte) (c1 << 3);

            // Character 2 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            buffer[offset++] = (byte) (bits | c1 >> 2);
            bits = (byte) ((c1 & 3) << 6);

            if (i >= data.length()) {
                if (bits != 0) {
                    throw new IllegalArgumentException(unscramble(""));
                }

                return buffer;
            }

            // Character 3 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            bits |= (byte) (c1 << 1);

            // Character 4 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            buffer[offset++] = (byte) (bits | c1 >> 4);
            bits = (byte) ((c1 & 0xF) << 4);

            if (i >= data.length()) {
                if (bits != 0) {
                    throw new IllegalArgumentException(unscramble(""));
                }

                return buffer;
            }

            // Character 5 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            buffer[offset++] = (byte) (bits | c1 >> 1);
            bits = (byte) ((c1 & 1) << 7);

            if (i >= data.length()) {
                if (bits != 0) {
                    throw new IllegalArgumentException(unscramble(""));
                }

                return buffer;
            }

            // Character 6 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            bits |= (byte) (c1 << 2);

            // Character 7 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            buffer[offset++] = (byte) (bits | c1 >> 3);
            bits = (byte) ((c1 & 7) << 5);

            if (i >= data.length()) {
                if (bits != 0) {
                    throw new IllegalArgumentException(unscramble(""));
                }

                return buffer;
            }

            // Character 8 of 8
            c = data.charAt(i++) - '2';

            if (c < 0 || c >= decodeTable.length) {
                throw new IllegalArgumentException(unscramble(""));
            }

            c1 = decodeTable[c];

            if (c1 == -1) {
                throw new IllegalArgumentException(unscramble(""));
            }

            buffer[offset++] = (byte) (bits | c1);
        }

        return buffer;
    }

    /**
     * Reverses the XOR scrambling of embedded strings.
     *
     * @param s the scrambled string
     * @return the plain string
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 93;
                    break;

                case 1:
                    key = 108;
                    break;

                case 2:
                    key = 110;
                    break;

                case 3:
                    key = 21;
                    break;

                default:
                    key = 114;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Maps characters, offset from '2', to their base-32 values;
     * -1 marks invalid characters.
     */
    private static final byte[] decodeTable
            = {26, 27, 28, 29, 30, 31, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -1, -1, -1, -1, -1, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25

    };

// Miscellaneous members /////////////////////////////////////////////////////

    /**
     * The empty string.
     */
    private static final String EMPTY = "";
    private String key = null;
    private String cipherKey = null;
    private String serial = null;
    private Date expiry = null;
    private int sequence = -1;
}


/* end class LicenseKey */
