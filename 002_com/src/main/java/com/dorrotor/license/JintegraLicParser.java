/*
 * Reads a license document from a named input stream and turns its entries into shared license
 * state. A first pass over the top-level children picks up a seed value, an owner value and a
 * section whose children carry features, an encrypted payload and product blocks. The seed builds
 * the JintegraCrypto instance, and every later encrypted value depends on it, so the seed entry
 * must come before the section. Results go to Container and JintegraHelpers, not into return
 * values. Each failure is logged and rethrown as LicenseException.
 */
package com.dorrotor.license;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

import net.n3.nanoxml.e;
import net.n3.nanoxml.g;
import net.n3.nanoxml.m;
import net.n3.nanoxml.q;

/**
 * Holds the per-instance crypto, seed and owner that the parse methods share while loadLicense
 * walks the document.
 */
class JintegraLicParser implements Licensable {
    private JintegraCrypto crypto = null;
    private String seed = "";
    private String owner = "";
    // The license document is parsed only once per JVM.
    private static boolean loaded = true;

    protected JintegraLicParser() {
    }

    private void loadLicense(String paramString, InputStream inputStream) {
        // When LicenseException.altFlow is true, each loop below stops after its first element.
        boolean isX = LicenseException.altFlow;
        try {
            g parser = q.a();
            parser.a(m.a(paramString, inputStream));

            Enumeration keys = ((e)parser.e()).e();

            while (keys.hasMoreElements()) {
                e nObj = (e)keys.nextElement();

                // Each child's name is compared against fixed decoded tag names, so one child can
                // match at most the branch whose name it carries.
                if (nObj.c().equals(JintegraLicParser.decrypt(""))) {
                    seed = nObj.o();

                    // The key depends on the seed, so any encrypted child met before this point
                    // finds crypto still null and fails.
                    initCrypto(seed);
                }

                if (nObj.c().equals(JintegraLicParser.decrypt(""))) {
                    owner = nObj.o();

                    JintegraHelpers.registerValue(owner);
                }

                if (nObj.c().equals(JintegraLicParser.decrypt(""))) {
                    Enumeration children = nObj.e();

                    while (children.hasMoreElements()) {
                        e ccObj = (e)children.nextElement();

                        if (ccObj.c().equals(JintegraLicParser.decrypt(""))) {
                            // Passes the child's text and one named attribute (empty when absent)
                            // for decoding into a LicenseEntry.
                            addFeature(ccObj.o(), ccObj.e(JintegraLicParser.decrypt(""),
                                    ""));
                        }

                        if (ccObj.c().equals(JintegraLicParser.decrypt(""))) {
                            String secret = ccObj.o();

                            // The value is decrypted with the seed key and then passed through two
                            // further conversions before being stored in a static field of
                            // JintegraHelpers.
                            JintegraHelpers.payload = com.dorrotor.license.Acme.Crypto.a.a(com.dorrotor.license.Acme.Crypto.a.b(crypto.decrypt(secret)));
                        }

                        if (ccObj.c().equals(JintegraLicParser.decrypt(""))) {
                            // Product blocks copy seed and owner, so both must have been read
                            // before this section.
                            readProducts(ccObj);
                        }

                        if (isX) {
                            break;
                        }
                    }
                }

                if (isX) {
                    break;
                }
            }
        } catch (Exception ex) {
            JintegraHelpers.logError(ex);

            // The original exception is only logged; callers see a LicenseException with a fixed
            // decoded message.
            throw new LicenseException(JintegraLicParser.decrypt(""));
        }
    }

    protected void load(String paramString, InputStream inputStream) {
        try {
            // The flag is cleared only after loadLicense returns normally, so a failed load leaves
            // it set and a later call parses again.
            if (loaded) {
                loadLicense(paramString, inputStream);

                loaded = false;
            }
        } catch (Exception ex) {
            JintegraHelpers.logError(ex);

            throw new LicenseException(JintegraLicParser.decrypt(""));
        }    
    }

    /**
     * Collects one JintegraProductSpecificLicenseImpl per matching child into a SecureVector and
     * publishes the whole vector under one Container key, even when it is empty.
     */
    private void readProducts(e parent) {
        boolean isX = LicenseException.altFlow;
        try {
            SecureVector products = new SecureVector();

            Enumeration features = parent.e();

            while (features.hasMoreElements()) {
                e featureChild = (e)features.nextElement();

                if (featureChild.c().equals(JintegraLicParser.decrypt(""))) {
                    JintegraProductSpecificLicenseImpl product = new JintegraProductSpecificLicenseImpl();
                    // Seed and owner are copied as read, before the product's own fields are
                    // filled.
                    product.productVersion = seed;
                    product.productEdition = owner;

                    // Plain attributes are read first, then the child entries that need crypto.
                    readProductFields(featureChild, product);

                    readProductNames(featureChild, product);
                    readProductCodes(featureChild, product);

                    products.addElement(this, product);
                }

                if (isX) {
                    break;
                }
            }

            Container.put(JintegraLicParser.decrypt(""), products);
        } catch (Exception ex) {
            JintegraHelpers.logError(ex);

            throw new LicenseException(JintegraLicParser.decrypt(""));
        }    
    }

    /**
     * An empty version attribute is kept as is; only a non-empty one is decrypted.
     */
    private void addFeature(String feature, String encVersion) {
        boolean isX = LicenseException.altFlow;
        String decodedFeature = crypto.decrypt(feature);
        String version = encVersion;

        if (!encVersion.equals("")) {
            version = crypto.decrypt(encVersion);
        }

        LicenseEntry le = new LicenseEntry();

        int cnt = 1;
        StringTokenizer t = new StringTokenizer(decodedFeature, "");

        while (t.hasMoreTokens()) {
            String token = t.nextToken();

            // The first token becomes the provider and the second the name; tokens after the
            // second are counted but ignored.
            if (cnt == 1) {
                le.provider = token;
            } else if (cnt == 2) {
                le.name = token;
            }

            ++cnt;

            if (isX) {
                break;
            }
        }

        le.version = version;

        // Each call stores under the same decoded key, so with several feature entries the last
        // one read is what Container holds.
        Container.put(JintegraLicParser.decrypt(""), le);
    }

    private void initCrypto(String arg) {
        JintegraConstants p = new JintegraConstants();
        // The key is seven formatted constants, one more decoded constant, then the seed, so two
        // licenses with different seeds give different keys.
        String key = p.formatMessage(JintegraLicParser.decrypt(""), this) + p.formatMessage(JintegraLicParser.decrypt(""), this) + p.formatMessage(JintegraLicParser.decrypt(""), this)
                + p.formatMessage(JintegraLicParser.decrypt(""), this) + p.formatMessage(JintegraLicParser.decrypt(""), this)
                + p.formatMessage(JintegraLicParser.decrypt(""), this) + p.formatMessage(JintegraLicParser.decrypt(""), this) + JintegraLicParser.decrypt("") + arg;

        crypto = new JintegraCrypto(key);
    }

    private void readProductFields(e parent, JintegraProductSpecificLicenseImpl product) {
        // Both attributes default to an empty string when absent, so these fields are never null.
        String startDate = parent.e(JintegraLicParser.decrypt(""), "");
        String endDate = parent.e(JintegraLicParser.decrypt(""), "");

        product.productName = startDate;
        product.productNotes = endDate;
    }

    private void readProductNames(e parent, JintegraProductSpecificLicenseImpl product) {
        boolean isX = LicenseException.altFlow;
        Enumeration productNames = parent.e();

        while (productNames.hasMoreElements()) {
            e featureChild = (e)productNames.nextElement();

            if (featureChild.c().equals(JintegraLicParser.decrypt(""))) {
                String name = featureChild.o();

                // Called once per matching child, so a product can receive several decrypted
                // entries through parseLicense.
                product.parseLicense(crypto.decrypt(name));
            }

            if (isX) {
                break;
            }
        }
    }

    private void readProductCodes(e parent, JintegraProductSpecificLicenseImpl product) {
        boolean isX = LicenseException.altFlow;
        Enumeration productNames = parent.e();

        while (productNames.hasMoreElements()) {
            e featureChild = (e)productNames.nextElement();

            if (featureChild.c().equals(JintegraLicParser.decrypt(""))) {
                String code = featureChild.o();

                // If the same child name repeats, the later value overwrites the earlier one.
                product.customerName = crypto.decrypt(code);
            }

            if (featureChild.c().equals(JintegraLicParser.decrypt(""))) {
                String ccode = featureChild.o();

                product.customerCompany = crypto.decrypt(ccode);
            }

            if (isX) {
                break;
            }
        }
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decrypt(String text) {
        // Works on a copy of the characters, so the result is as long as the input.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;

        while (i < length) {

            // Position i uses key value i mod 5; for example position 7 gives 7 mod 5 = 2 and is
            // XORed with 62. Applying the method twice returns the input, since XOR with the same
            // value undoes itself.
            switch (i % 5) {
            case 0:
                chars[i] = (char)(chars[i] ^ 36);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 108);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 62);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 67);
                break;
            default:
                chars[i] = (char)(chars[i] ^ 98);
            }

            ++i;
        }

        return new String(chars);
    }
}
