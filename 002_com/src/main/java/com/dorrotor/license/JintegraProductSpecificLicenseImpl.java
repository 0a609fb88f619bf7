/*
 * Holds one product's license. The product and customer fields are set elsewhere; parseLicense
 * splits a licence string into tokens and copies them into a JintegraLicenseStruct and a seat
 * count. Tokens are handled by position: the first must match a digest of the product name and
 * version, then come the license type (optionally with a seat count), a timestamp, the licensee
 * and a serial. toString reads the parsed struct back out, so parseLicense must have stored a
 * numeric timestamp first, and decode unmasks the label strings used in both methods.
 */
package com.dorrotor.license;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

class JintegraProductSpecificLicenseImpl {
    protected String productName;
    protected String productVersion;
    protected String productEdition;
    protected String productNotes;
    /**
     * Filled in by parseLicense; the constructor creates it empty so the parser can assign its
     * fields directly.
     */
    protected JintegraLicenseStruct licenseStruct;
    protected String customerName;
    protected String customerCompany;
    protected String licenseData;
    /**
     * Stays 0 unless the license type token carries a parseable count; toString prints it only
     * when positive.
     */
    protected int seatCount;
    // read by the checker; no licence line sets them
    protected String category;
    protected String key;
    
    /**
     * Walks the tokens with n as the 1-based position and handles the first five; later tokens
     * only advance n. A wrong first token throws LicenseException before any field is set, so the
     * struct is filled only for a licence that names this product and version.
     */
    protected void parseLicense(final String licenseData) {
        final boolean alternate = LicenseException.alternateFlow;
        this.licenseData = licenseData;
        int n = 1;
        final StringTokenizer stringTokenizer = new StringTokenizer(this.licenseData, "");
        // the alternate flow reads the first token without checking for it
        boolean checkTokens = !alternate;
        while (!checkTokens || stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            switch (n) {
                case 1: {
                    // The digest covers name and version joined, so changing either field before
                    // parsing makes the same licence fail here.
                    if (!nextToken.equals(JintegraHelpers.digest(new StringBuffer().append(this.productName).append("").append(this.productVersion).toString()))) {
                        throw new LicenseException(decode(""));
                    }
                    break;
                }
                case 2: {
                    // Only type tokens starting with 'T' are split further; any other token is
                    // stored whole as the license type.
                    if (nextToken.charAt(0) == 'T') {
                        // the first part holds the license type, the second the seat count
                        final StringTokenizer stringTokenizer2 = new StringTokenizer(nextToken, "");
                        int n2 = 1;
                        boolean checkParts = !alternate;
                        while (!checkParts || stringTokenizer2.hasMoreTokens()) {
                            final String nextToken2 = stringTokenizer2.nextToken();
                            int seatIndex = 1;
                            if (!alternate) {
                                if (n2 == 1) {
                                    // The first part replaces nextToken, so the stored license
                                    // type is that prefix and not the whole token.
                                    nextToken = nextToken2;
                                }
                                seatIndex = 2;
                            }
                            if (n2 == seatIndex) {
                                try {
                                    // A second part that is not an integer is ignored and
                                    // seatCount keeps its previous value; for a type part followed
                                    // by "25", the type part becomes licenseType and seatCount
                                    // becomes 25.
                                    this.seatCount = new Integer(nextToken2);
                                }
                                catch (Exception ex) {}
                            }
                            ++n2;
                            checkParts = true;
                        }
                    }
                    this.licenseStruct.licenseType = nextToken;
                    if (!alternate) {
                        break;
                    }
                }
                case 3: {
                    // The raw token is stored first so it stays if it parses as a long; otherwise
                    // it is replaced by the parsed date's epoch milliseconds.
                    this.licenseStruct.timestamp = nextToken;
                    try {
                        Long.parseLong(nextToken);
                        break;
                    }
                    catch (NumberFormatException ex) {
                        // not a raw timestamp: read it as a US date
                        try {
                            // Style 1 is DateFormat.LONG, so this accepts the long US form with a
                            // spelled-out month name.
                            final Date parse = DateFormat.getDateInstance(1, Locale.US).parse(nextToken);
                            this.licenseStruct.timestamp = new StringBuffer().append(parse.getTime()).append("").toString();
                            break;
                        }
                        catch (Exception ex2) {
                            // If neither form parses, the raw token stays stored, and toString
                            // will later fail when it calls Long.parseLong on it.
                            if (!alternate) {
                                break;
                            }
                        }
                    }
                }
                case 4: {
                    this.licenseStruct.licensee = nextToken;
                    if (!alternate) {
                        break;
                    }
                }
                case 5: {
                    this.licenseStruct.serial = nextToken;
                    break;
                }
            }
            ++n;
            checkTokens = true;
        }
    }
    
    /**
     * Builds a label-and-value summary, printing the timestamp in the default locale's long date
     * format; Long.parseLong throws NumberFormatException if the stored timestamp is not numeric.
     */
    public String toString() {
        final Date date = new Date(Long.parseLong(this.licenseStruct.timestamp));
        String string = new StringBuffer().append("").append(decode("")).append(this.productName).toString();
        string = new StringBuffer().append(string).append(decode("")).append(this.productVersion).toString();
        string = new StringBuffer().append(string).append(decode("")).append(DateFormat.getDateInstance(1).format(date)).toString();
        string = new StringBuffer().append(string).append(decode("")).append(this.licenseStruct.licenseType).toString();
        // The seat count segment appears only for licences that set a positive count.
        if (0 < this.seatCount) {
            string = new StringBuffer().append(string).append(decode("")).append(this.seatCount).toString();
        }
        return new StringBuffer().append(string).append(decode("")).append(this.licenseStruct.licensee).toString();
    }
    
    /**
     * Empty strings rather than null keep the digest input in parseLicense and the text from
     * toString free of "null".
     */
    protected JintegraProductSpecificLicenseImpl() {
        this.productName = "";
        this.productVersion = "";
        this.productEdition = "";
        this.productNotes = "";
        this.customerName = "";
        this.customerCompany = "";
        this.licenseData = "";
        this.seatCount = 0;
        this.licenseStruct = new JintegraLicenseStruct();
    }
    
    // reverses the XOR masking of string literals
    private static String decode(final String s) {
        // Each char is XORed with the key picked by its index mod 5, so index 7 uses the index-2
        // key, 95; XOR is its own inverse, so the same routine masks and unmasks.
        final char[] charArray = s.toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            int n = 0;
            switch (i % 5) {
                case 0: {
                    n = 127;
                    break;
                }
                case 1: {
                    n = 69;
                    break;
                }
                case 2: {
                    n = 95;
                    break;
                }
                case 3: {
                    n = 105;
                    break;
                }
                default: {
                    n = 33;
                    break;
                }
            }
            charArray[i] ^= (char)n;
        }
        return new String(charArray);
    }
}
