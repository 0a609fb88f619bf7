/*
 * Decides whether the product may run by checking the licenses held in a shared container against
 * the running version, each license's category and type, and its expiry. doCheck first appends
 * every license's text to the caller's feature buffer. It then takes the base license from
 * findBaseLicense, or falls back to findValidLicense, which also requires the license key to pass
 * containsLine. A runtime version newer than the license version throws LicenseException, and so
 * does an expired license of the checked type when no second valid license is found. When a
 * license is accepted, showBanner may print once and the checker passes itself to
 * ObjectLicenseVerifier.
 */
package com.dorrotor.license;

import com.lantelio.jintegra.Banner;
import com.lantelio.jintegra.Version;

import java.io.Serializable;

class JintegraLicenseChecker extends LicenseChecker implements Licensable, Serializable, Runnable
{
    protected JintegraLicenseChecker()
    {
    }

    public boolean doCheck(StringBuffer lic, StringBuffer feats)
    {
        // z is read once from LicenseException.flowFlag, and every branch below tests this same
        // copy. When it is true, each loop reads element 0 without a size check, and the version,
        // category and type checks are bypassed.
        boolean z = LicenseException.flowFlag;
        try
        {
            new JintegraLicenseManager();
            SecureVector licenses = (SecureVector) Container.getValue(decodeString(""));
            int i = 0;
            int state;
            if (z) {
                state = 0;
            } else {
                state = 1;
            }
            // state 1 means the bound is tested before the next read. Each license's toString is
            // appended to feats in container order, so three licenses give three appended strings.
            while (true) {
                if (state != 0) {
                    if (i >= licenses.size(this)) {
                        break;
                    } else {
                        state = 0;
                    }
                }
                JintegraProductSpecificLicenseImpl c;
                c = (JintegraProductSpecificLicenseImpl) licenses.elementAt(this, i);
                feats.append(c.toString());
                i++;
                state = 1;
            }
        }
        catch (Exception e)
        {
            System.err.println(decodeString(""));
            System.err.println(decodeString(""));
            System.err.println(decodeString(""));
            System.exit(0);
        }
        JintegraProductSpecificLicenseImpl c = null, c2 = null;
        int b;

        // A base license is tried first. Only when none exists and z is false does control reach
        // the fallback at the findValidLicense call further down.
        c = findBaseLicense();
        if (!z) {
            if (null != c) {
                // The version strings are parsed as doubles, and b becomes 1, 0 or -1. For
                // example, a root version of 2.1 against a license version of 2.0 gives b = 1 and
                // throws, while 2.0 against 2.5 gives -1 and passes. A non-numeric string throws
                // NumberFormatException outside the try block.
                double vd = (new Double(Version.getRootVersion())).doubleValue();
                double dd = (new Double(c.licenseStruct.version)).doubleValue();
                b = vd > dd ? 1 : vd == dd ? 0 : -1;
                if (!z) {
                    if (b > 0) {
                        throw new LicenseException(decodeString("")
                                + (new Double(dd)).doubleValue() + decodeString("")
                                + decodeString("") + (new Double(vd)).doubleValue()
                                + decodeString("") + decodeString(""));
                    }
                    // b is reused as a flag for whether the license type matches. Only licenses of
                    // that type go through the expiry test below.
                    b = c.licenseStruct.licenseType.equals(decodeString("")) ? 1 : 0;
                }
                if (!z) {
                    if (b != 0) {
                        boolean expired = isExpired(c.licenseStruct.timestamp, c.seatCount);
                        if (z) {
                            return expired;
                        }
                        // An unexpired base license of that type is accepted right away: the
                        // banner is shown, the listener is notified and the method returns true.
                        if (!expired) {
                            showBanner(c);
                            notifyLicenseListener();
                            expired = true;
                            return expired;
                        }
                        // An expired base license forces a second search. The replacement must not
                        // be in the rejected category and, if it has the same type, must itself be
                        // unexpired.
                        c2 = findValidLicense();
                        if (null == c2) {
                            throw new LicenseException(decodeString(""));
                        }
                        b = c2.category.equals(decodeString("")) ? 1 : 0;
                        if (!z) {
                            if (b != 0) {
                                throw new LicenseException(decodeString(""));
                            }
                            b = c2.licenseStruct.licenseType.equals(decodeString("")) ? 1 : 0;
                        }
                        if (z) {
                            return b != 0;
                        }
                        if (b != 0) {
                            expired = isExpired(c2.licenseStruct.timestamp, c2.seatCount);
                            if (!z) {
                                if (expired) {
                                    throw new LicenseException(decodeString(""));
                                }
                                showBanner(c2);
                                expired = true;
                            }
                            return expired;
                        }
                    }
                    // A base license of any other type is accepted without an expiry check.
                    notifyLicenseListener();
                    b = 1;
                }
                return b != 0;
            }
            c = findValidLicense();
        }
        if (null == c) {
            throw new LicenseException(decodeString(""));
        }
        double vd = (new Double(Version.getRootVersion())).doubleValue();
        double dd = (new Double(c.licenseStruct.version)).doubleValue();
        b = vd > dd ? 1 : vd == dd ? 0 : -1;
        if (!z) {
            if (b > 0) {
                throw new LicenseException(decodeString("")
                        + (new Double(dd)).doubleValue() + decodeString("")
                        + decodeString("") + (new Double(vd)).doubleValue()
                        + decodeString("") + decodeString(""));
            }
            // The fallback license is rejected if its category matches this constant, even though
            // its key already passed containsLine.
            b = c.category.equals(decodeString("")) ? 1 : 0;
        }
        if (b != 0) {
            throw new LicenseException(decodeString(""));
        }
        // As on the base path, only this license type is checked for expiry before the banner. Any
        // other type is accepted directly.
        b = c.licenseStruct.licenseType.equals(decodeString("")) ? 1 : 0;
        if (!z) {
            if (b != 0) {
                if (isExpired(c.licenseStruct.timestamp, c.seatCount)) {
                    throw new LicenseException(decodeString(""));
                }
                showBanner(c);
            }
            notifyLicenseListener();
            b = 1;
        }
        return b != 0;
    }

    /**
     * Returns the first license whose category equals the decoded constant, or null when none
     * matches or the list is empty. With z true it returns element 0 unconditionally.
     */
    private JintegraProductSpecificLicenseImpl findBaseLicense()
    {
        boolean z = LicenseException.flowFlag;
        SecureVector licenses = (SecureVector) Container.getValue(decodeString(""));
        int i = 0;
        int state;
        if (z) {
            state = 0;
        } else {
            state = 1;
        }
        JintegraProductSpecificLicenseImpl c = null, c2 = null;
        while (true) {
            if (state != 0) {
                if (i >= licenses.size(this)) {
                    return null;
                } else {
                    state = 0;
                }
            }
            c2 = (JintegraProductSpecificLicenseImpl) licenses
                    .elementAt(this, i);
            c = c2;
            if (z) {
                return c;
            }
            if (c2.category.equals(decodeString(""))) {
                return c;
            }
            i++;
            state = 1;
        }
    }

    /**
     * Same scan as findBaseLicense, but it matches on licenseStruct.licenseType instead of
     * category and returns the first hit or null.
     */
    private JintegraProductSpecificLicenseImpl findTrialLicense()
    {
        boolean z = LicenseException.flowFlag;
        SecureVector licenses = (SecureVector) Container.getValue(decodeString(""));
        int i = 0;
        int state;
        if (z) {
            state = 0;
        } else {
            state = 1;
        }
        JintegraProductSpecificLicenseImpl c = null, c2 = null;
        while (true) {
            if (state != 0) {
                if (i >= licenses.size(this)) {
                    return null;
                } else {
                    state = 0;
                }
            }
            c2 = (JintegraProductSpecificLicenseImpl) licenses
                    .elementAt(this, i);
            c = c2;
            if (z) {
                return c;
            }
            if (c2.licenseStruct.licenseType.equals(decodeString(""))) {
                return c;
            }
            i++;
            state = 1;
        }
    }

    private JintegraProductSpecificLicenseImpl findValidLicense()
    {
        boolean z = LicenseException.flowFlag;
        // captureStackTrace runs before the scan, on every call.
        captureStackTrace();
        SecureVector licenses = (SecureVector) Container.getValue(decodeString(""));
        int i = 0;
        int state;
        if (z) {
            state = 0;
        } else {
            state = 1;
        }
        JintegraProductSpecificLicenseImpl c = null;
        String s = "", s2 = "";
        while (true) {
            if (state != 0) {
                if (i >= licenses.size(this)) {
                    return null;
                } else {
                    state = 0;
                }
            }
            c = (JintegraProductSpecificLicenseImpl) licenses
                    .elementAt(this, i);
            s = c.category;
            // only licenses of the two accepted categories have their key checked
            boolean matched = true;
            if (!z)
            {
                if (s.equals(decodeString(""))
                        || (s = c.category).equals(decodeString(""))) {
                    s = c.key;
                } else {
                    matched = false;
                }
            }
            if (matched) {
                s2 = s;
                // For licenses in one of the two categories, s holds the key, and the first
                // license whose key passes containsLine is returned. If no key passes, the loop
                // ends with null.
                if (containsLine(s2)) {
                    return c;
                }
            }
            i++;
            state = 1;
        }
    }

    /**
     * Prints only while the static bannerShown is true and clears it afterwards, so the banner
     * appears at most once per loaded class, whichever license triggers it. The message includes
     * daysSince of that license's timestamp.
     */
    private void showBanner(JintegraProductSpecificLicenseImpl c)
    {
        if (JintegraLicenseChecker.bannerShown)
        {
            int days = daysSince(c.licenseStruct.timestamp);

            System.err.println("\n");
            Banner.printBanner();

            System.err.println(decodeString(""));
            System.err.println(decodeString(""));
            System.err.println(decodeString("") + days
                    + decodeString(""));

            System.err.println(decodeString(""));
            System.err.println(decodeString(""));
            System.err.println(decodeString(""));

            JintegraLicenseChecker.bannerShown = false;
        }
    }

    /**
     * Shared by all instances and starts true, so the first call to showBanner prints.
     */
    private static boolean bannerShown = true;

    /**
     * The thread runs run() on this instance. Being a daemon, it does not by itself keep the JVM
     * alive.
     */
    private void startExitTimer()
    {
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Passes this checker, which is Serializable, to serializeAndVerify. Its fields therefore have
     * to stay serializable.
     */
    private void notifyLicenseListener() {
        ObjectLicenseVerifier olv = new ObjectLicenseVerifier();

        olv.serializeAndVerify(this);
    }

    /**
     * Sleeps 2 × 60 × 60 × 1000 = 7,200,000 ms. Interruption or any other exception is swallowed,
     * so System.exit is still reached, only sooner.
     */
    public void run()
    {
        try
        {
            //2 hours
            Thread.sleep(2 * 60 * 60 * 1000);
        }
        catch (Exception e)
        {
        }
        System.exit(0);
    }

    /**
     * XORs each character with a key chosen by index mod 5, which repeats every five characters.
     * For example, index 7 uses slot 2. Applying it twice returns the input.
     */
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0, len = chars.length; i < len; i++)
        {
            int v = 0;

            switch (i % 5)
            {
                case 0:
                    v = 0x3a;
                    break;
                case 1:
                    v = 0x6b;
                    break;
                case 2:
                    v = 0x21;
                    break;
                case 3:
                    v = 0x6c;
                    break;
                default:
                    v = 0x26;
                    break;
            }

            chars[i] = (char) (chars[i] ^ v);
        }
        return new String(chars);
    }
}
