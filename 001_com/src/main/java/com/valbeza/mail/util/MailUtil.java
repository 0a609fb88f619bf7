package com.valbeza.mail.util;

import com.valbeza.mail.cdo.CdoAddress;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.internet.AddressException;

public class MailUtil {

    private MailUtil() {
    }

    /**
     * null gives null, not an empty array. Any other string becomes exactly one CdoAddress and is
     * not split.
     */
    public static Address[] makeAddressArray(String str)
        throws AddressException {
        if (str == null)
            return null;
        else {
            Address[] localArrayOfAddress = new Address[1];
            localArrayOfAddress[0] = new CdoAddress(str);
            return localArrayOfAddress;
        }
    }

    /**
     * The specific key is tried first, then the general one. For example, ("mail", "host", "smtp")
     * tries "mail.smtp.host", then "mail.host".
     */
    public static String getProp(Properties props, String str1, String str2,
                                    String str3) {
        String str4 = str1 + "." + str3 + "." + str2;
        String str5 = props.getProperty(str4);
        if (str5 == null) {
            str4 = str1 + "." + str2;
            str5 = props.getProperty(str4);
        }
        return str5;
    }

    /**
     * The same lookup order as getProp applies, and only the key that was read is removed. If the
     * specific key is found, the general one stays.
     */
    public static String getAndClearProp(Properties props, String str1,
            String str2, String str3) {
        String str4 = null;
        String str5 = str1 + "." + str3 + "." + str2;
        String str6 = props.getProperty(str5);
        if (str6 == null) {
            str5 = str1 + "." + str2;
            str6 = props.getProperty(str5);
            props.remove(str5);
        } else
            props.remove(str5);
        str4 = str6;
        return str4;
    }
}
