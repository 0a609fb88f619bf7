/*
 * Loads license data from a bundled resource and builds a license holder from the provider class
 * named in a container entry. loadLicense opens the resource stream and hands it with its URL to
 * JintegraLicParser, and throws LicenseException when there is no URL. createLicenseHolder creates
 * the provider, serializes it, transforms and digests the bytes, and only then binds the instance
 * under the entry's name. Any failure is logged and rethrown as LicenseException.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;

class JintegraLicenseManager implements LicenseManager {
    protected JintegraLicenseManager() {
    }

    public void loadLicense() {
        String url = JintegraHelpers.getResourceUrl();
        InputStream _in = null;

        _in = JintegraHelpers.openResourceStream();
        if (null != url) {
            JintegraLicParser jlp = new JintegraLicParser();
            jlp.load(url, _in);
        } else {
            throw new LicenseException(
                    decodeString(""));
        }
    }

    public ReflectiveLicense createLicenseHolder() {
        ReflectiveLicense ret = new ReflectiveLicense();
        LicenseEntry le = (LicenseEntry) Container
                .getValue(decodeString(""));
        Object top = null;

        try {
            // The provider needs an accessible no-argument constructor and must be serializable.
            // Otherwise newInstance or writeObject throws, and the catch turns that into
            // LicenseException.
            top = Class.forName(le.provider).newInstance();

            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = new ObjectOutputStream(b);

            o.writeObject(top);
            byte[] buf = b.toByteArray();

            buf = com.dorrotor.license.Acme.Crypto.a.c(buf);
            JintegraHelpers.digest(buf);
        } catch (Throwable t) {
            JintegraHelpers.logError(t);
            throw new LicenseException(
                    decodeString(""));
        }
        // This bind is reached only if creation, serialization, transformation and digest all
        // succeeded.
        ret.bind(top, le.name);
        return ret;
    }

    /**
     * Uses the same XOR scheme as the checker but with a different five-value key, so strings
     * encoded for one class do not decode in the other.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0, len = chars.length; i < len; i++) {
            int v = 0;

            switch (i % 5) {
                case 0:
                    v = 0x11;
                    break;
                case 1:
                    v = 0x47;
                    break;
                case 2:
                    v = 0x37;
                    break;
                case 3:
                    v = 0x42;
                    break;
                default:
                    v = 0x08;
            }

            chars[i] = (char) (chars[i] ^ v);
        }
        return new String(chars);
    }
}
