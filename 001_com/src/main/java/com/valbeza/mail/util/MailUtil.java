/*
 * Static helpers for building a one-address array and for reading mail properties that may be set
 * for one protocol or in general.
 */
package com.valbeza.mail.util;

import com.valbeza.mail.cdo.CdoAddress;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.internet.AddressException;

public class MailUtil {

    private MailUtil() {
    }

    /**
     * Null input gives null rather than an empty array; an AddressException from CdoAddress is
     * passed on.
     */
    public static Address[] makeAddressArray(String address)
        throws AddressException {
        if (address == null)
            return null;
        else {
            Address[] addresses = new Address[1];
            addresses[0] = new CdoAddress(address);
            return addresses;
        }
    }

    /**
     * The protocol-specific key wins over the general one. With prefix mail, protocol cdo and name
     * host, it tries mail.cdo.host and then mail.host.
     */
    public static String getProp(Properties props, String prefix, String name,
                                    String protocol) {
        String key = prefix + "." + protocol + "." + name;
        String value = props.getProperty(key);
        if (value == null) {
            key = prefix + "." + name;
            value = props.getProperty(key);
        }
        return value;
    }

    /**
     * Removes the key the value came from, so when the protocol-specific key is found the general
     * one stays in props for later calls.
     */
    public static String getAndClearProp(Properties props, String prefix,
            String name, String protocol) {
        String key = prefix + "." + protocol + "." + name;
        String value = props.getProperty(key);
        if (value == null) {
            key = prefix + "." + name;
            value = props.getProperty(key);
            props.remove(key);
        } else
            props.remove(key);
        return value;
    }
}
